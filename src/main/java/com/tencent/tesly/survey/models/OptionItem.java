/*
 * Holds one survey choice as serializable data: its display text and a sequence number. The
 * checkbox and radio renderers take the text from getOption to label each button.
 */
package com.tencent.tesly.survey.models;

import java.io.Serializable;

public class OptionItem implements Serializable{

    private String option;
    private int seq;

    //创建选项
    public OptionItem(String option, int seq) {
        this.option = option;
        this.seq = seq;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        // Debug form, for example OptionItem{option='Yes', seq=1}.
        return "OptionItem{" +
                "option='" + option + '\'' +
                ", seq=" + seq +
                '}';
    }
}

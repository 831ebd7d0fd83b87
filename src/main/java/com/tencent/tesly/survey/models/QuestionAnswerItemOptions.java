/*
 * Serializable record of one chosen option, stored as a 1-based position: the renderers write
 * child index plus one and subtract one when restoring a selection.
 */
package com.tencent.tesly.survey.models;

import java.io.Serializable;

public class QuestionAnswerItemOptions implements Serializable {
    private int optionSeq;

    public int getOptionSeq() {
        return optionSeq;
    }

    public void setOptionSeq(int optionSeq) {
        this.optionSeq = optionSeq;
    }

    @Override
    public String toString() {
        return "QuestionAnswerItemOptions{" +
                "optionSeq=" + optionSeq +
                '}';
    }
}

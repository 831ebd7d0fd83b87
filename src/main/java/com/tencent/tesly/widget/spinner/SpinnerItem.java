/*
 * Pairs an integer value with display text; toString returns only the text, which list views show.
 */
package com.tencent.tesly.widget.spinner;

public class SpinnerItem {
    public Integer value;
    public String text;

    public SpinnerItem(Integer value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

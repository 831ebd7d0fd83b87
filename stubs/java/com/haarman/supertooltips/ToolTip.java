// Stand-in for SuperToolTips: the description (text, colour, shadow) of a tooltip to show.
package com.haarman.supertooltips;

import android.graphics.Color;

/**
 * Holds only text, colour and shadow; the library's ToolTip also takes a content view and
 * animation type.
 */
public class ToolTip {
    private CharSequence text;
    private int color = Color.WHITE;
    private boolean shadow;

    public ToolTip withText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    CharSequence getText() {
        return text;
    }

    int getColor() {
        return color;
    }

    boolean hasShadow() {
        return shadow;
    }
}

// Stand-in for SuperToolTips: a tooltip bubble shown inside a ToolTipRelativeLayout, pointing at a view.
package com.haarman.supertooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToolTipView extends LinearLayout {
    private final TextView textView;

    public ToolTipView(Context context) {
        this(context, null);
    }

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        int pad = dp(8);
        textView.setPadding(pad, pad, pad, pad);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Draws a plain rounded box with no pointer toward the view, unlike the library's bubble.
     */
    void setToolTip(ToolTip toolTip) {
        textView.setText(toolTip.getText());
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(toolTip.getColor());
        bg.setCornerRadius(dp(4));
        if (toolTip.hasShadow()) {
            bg.setStroke(dp(1), Color.argb(0x40, 0, 0, 0));
            setElevation(dp(4));
        }
        textView.setBackground(bg);
    }

    /** Takes the tooltip off the screen. */
    public void remove() {
        // Removes the view at once, with none of the library's removal animation.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

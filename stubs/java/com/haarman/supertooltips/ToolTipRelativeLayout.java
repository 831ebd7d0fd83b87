// Stand-in for SuperToolTips: the layout (laid over the screen) in which tooltips are shown next to their views.
package com.haarman.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a tooltip for view: below it when it sits in the upper half of this layout, above it
     * otherwise, horizontally centred on it and kept inside this layout.
     */
    public ToolTipView showToolTipForView(ToolTip toolTip, final View view) {
        final ToolTipView toolTipView = new ToolTipView(getContext());
        toolTipView.setToolTip(toolTip);
        addView(toolTipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toolTipView.setVisibility(View.INVISIBLE);
        toolTipView.post(new Runnable() {
            @Override
            public void run() {
                place(toolTipView, view);
            }
        });
        return toolTipView;
    }

    private void place(ToolTipView toolTipView, View view) {
        if (toolTipView.getParent() != this) {
            return;
        }
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(own);
        view.getLocationOnScreen(target);
        int viewLeft = target[0] - own[0];
        int viewTop = target[1] - own[1];
        int tipWidth = toolTipView.getWidth();
        int tipHeight = toolTipView.getHeight();

        int x = viewLeft + view.getWidth() / 2 - tipWidth / 2;
        x = Math.max(0, Math.min(x, getWidth() - tipWidth));
        int y;
        if (viewTop + view.getHeight() / 2 < getHeight() / 2) {
            y = viewTop + view.getHeight();
        } else {
            y = viewTop - tipHeight;
        }
        y = Math.max(0, y);
        toolTipView.setX(x);
        toolTipView.setY(y);
        toolTipView.setVisibility(View.VISIBLE);
    }
}

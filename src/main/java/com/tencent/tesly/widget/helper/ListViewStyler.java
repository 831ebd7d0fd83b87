package com.tencent.tesly.widget.helper;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.tencent.tesly.util.DensityUtil;

/**
 * The spacing the list pages give their content.
 */
public class ListViewStyler {

    /**
     * Pads the view by the given dp on all sides. A list keeps scrolling its rows through the
     * padding.
     */
    public static void applyStyle(Context context, View view, int paddingDp) {
        if (context == null || view == null) {
            return;
        }
        int padding = DensityUtil.dip2px(context, paddingDp);
        view.setPadding(padding, padding, padding, padding);
        if (view instanceof AbsListView) {
            ((AbsListView) view).setClipToPadding(false);
        }
    }
}

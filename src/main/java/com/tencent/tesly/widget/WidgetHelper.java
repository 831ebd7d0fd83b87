package com.tencent.tesly.widget;

import android.content.Context;
import android.view.View;

public class WidgetHelper {

    /**
     * The one list styler, under the name ScoreRankActivity uses.
     */
    public static class ListViewStyler extends com.tencent.tesly.widget.helper.ListViewStyler {

        public static void apply(Context context, View view, int paddingDp) {
            applyStyle(context, view, paddingDp);
        }
    }
}

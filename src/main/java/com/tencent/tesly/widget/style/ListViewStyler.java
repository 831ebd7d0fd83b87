package com.tencent.tesly.widget.style;

import android.content.Context;
import android.view.View;

/**
 * The one list styler, under the name LuckyDrawActivityNew uses.
 */
public class ListViewStyler extends com.tencent.tesly.widget.helper.ListViewStyler {

    public static void apply(Context context, View view, int paddingDp) {
        applyStyle(context, view, paddingDp);
    }
}

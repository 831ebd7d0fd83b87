/*
 * Tints a ProgressBar with the app's primary color, using a color filter on the indeterminate
 * drawable below API 21 and tint lists from API 21.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ProgressBar;

import com.tencent.tesly.R;

/**
 * @description 对ProgresBar进行着色,设置成主色调
 */
public class ProgressBarUtil {

    public static void tintProgressBar(Context context, ProgressBar progressBar) {
        // A null context or bar returns without doing anything.
        if (progressBar == null || context == null) return;
        // Below API 21 only the indeterminate drawable is tinted, so a determinate bar keeps its
        // default color there.
        if (Build.VERSION.SDK_INT < 21) {
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        } else if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
        }
    }
}

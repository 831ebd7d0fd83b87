/*
 * Shows a Snackbar in the primary colour with the fixed action label "不再提醒" ("don't remind
 * again"), whose click runs the caller's listener. The short and long variants differ only in how
 * long the bar stays visible.
 */
package com.tencent.tesly.widget.newtip;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.tencent.tesly.R;

public class NewTipSnackBar {
    private static void showSnackbar(Context context, View v, String title, String btnText, int duration, View.OnClickListener listener) {
        Snackbar sb = Snackbar
                .make(v, title, duration).setAction(btnText, listener);
        // Tints the Snackbar's own view before show, so the bar appears already coloured.
        sb.getView().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        sb.show();
    }

    public static void showShortSnackBar(Context context, View v, String title,
                                     View.OnClickListener listener) {
        showSnackbar(context, v, title, "不再提醒", Snackbar.LENGTH_SHORT, listener);
    }

    public static void showLongSnackBar(Context context, View v, String title,
                                         View.OnClickListener listener) {
        showSnackbar(context, v, title, "不再提醒", Snackbar.LENGTH_LONG, listener);
    }
}

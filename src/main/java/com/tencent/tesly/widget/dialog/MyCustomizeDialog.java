/*
 * Builds a DialogPlus from caller-supplied gravity, header and footer layout ids, content holder
 * and listeners, then shows it at once. Nothing is kept between calls, so each call produces a
 * new, independent dialog.
 */
package com.tencent.tesly.widget.dialog;

import android.content.Context;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;

public class MyCustomizeDialog {

    public static void showCustomDialog(Context context, int gravity, int header, int footer, Holder holder,
            OnClickListener clickListener, OnBackPressListener backPressListener) {

        // Both listeners are passed through unchanged, so any dismissal on back press or click is
        // up to the caller's listeners.
        final DialogPlus dialogPlus = DialogPlus.newDialog(context)
                .setGravity(gravity)
                .setHeader(header)
                .setFooter(footer)
                .setContentHolder(holder)
                .setOnBackPressListener(backPressListener)
                .setOnClickListener(clickListener)
                .create();
        dialogPlus.show();
    }
}

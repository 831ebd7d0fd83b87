package com.tencent.tesly.widget.share;

import android.content.Context;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;

/**
 * Shows a dialog with caller-chosen gravity, header, footer, content holder and listeners; ShareDialog holds the
 * fixed share layout.
 */
public class ShareDialogHelper {

    /**
     * show dialog
     */
    public static void show(Context context, int gravity, int header, int footer, Holder holder, OnClickListener clickListener, OnBackPressListener backListener) {
        DialogPlus.newDialog(context).setGravity(gravity).setHeader(header).setFooter(footer).
                setContentHolder(holder).setOnBackPressListener(backListener).setOnClickListener(clickListener).create().show();
    }

}

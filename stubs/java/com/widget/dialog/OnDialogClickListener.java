// Stand-in for the popup-dialog widget library (a DialogPlus variant): click callback for the views of a dialog, handed on from DialogPlus.
package com.widget.dialog;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

public interface OnDialogClickListener extends OnClickListener {
    void onClick(PopupDialog dialog, View view);

    @Override
    default void onClick(DialogPlus dialog, View view) {
        onClick(new PopupDialog(dialog), view);
    }
}

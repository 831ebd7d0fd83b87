// Stand-in for the popup-dialog widget library (a DialogPlus variant): back-key callback of a dialog, handed on from DialogPlus.
package com.widget.dialog;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;

public interface OnDialogBackPressListener extends OnBackPressListener {
    void onBackPressed(PopupDialog dialog);

    @Override
    default void onBackPressed(DialogPlus dialogPlus) {
        onBackPressed(new PopupDialog(dialogPlus));
    }
}

// Stand-in for the popup-dialog widget library (a DialogPlus variant): the shown dialog as its listeners see it, handing on to the DialogPlus.
package com.widget.dialog;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;

public class PopupDialog {
    private final DialogPlus dialogPlus;

    public PopupDialog(DialogPlus dialogPlus) {
        this.dialogPlus = dialogPlus;
    }

    public View findViewById(int id) {
        return dialogPlus.findViewById(id);
    }

    public void dismiss() {
        dialogPlus.dismiss();
    }
}

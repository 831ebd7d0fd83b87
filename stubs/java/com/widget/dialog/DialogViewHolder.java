// Stand-in for the popup-dialog widget library (a DialogPlus variant): the content holder of a dialog; DialogPlus' ViewHolder does the work.
package com.widget.dialog;

import com.orhanobut.dialogplus.ViewHolder;

public class DialogViewHolder extends ViewHolder {

    public DialogViewHolder(int viewResourceId) {
        super(viewResourceId);
    }
}

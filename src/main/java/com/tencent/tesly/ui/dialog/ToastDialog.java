/*
 * Builds a toast-like dialog from a message and one optional button, shown as a system alert
 * window with a vertical offset taken from the screen height. The Builder only stores values
 * through its setters. create() inflates dialog_toast, fills in only the button and message views
 * that were given values, then sets the window type and offset. It returns the dialog without
 * showing it.
 */
package com.tencent.tesly.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.util.DensityUtil;

/**
 * Adds no behaviour to Dialog; Builder.create makes instances with the Theme_Bugly_Dialog_Toast
 * style.
 */
public class ToastDialog extends Dialog {

    public ToastDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String buttonText;
        private int buttonIconRes;
        private DialogInterface.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the dialog message.
         */
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        /**
         * Nothing touches a view here; in create a null text leaves the layout's button untouched,
         * whatever icon and listener were passed.
         */
        public Builder setButton(String text, int icon, DialogInterface.OnClickListener listener){
            this.buttonText = text;
            this.buttonIconRes = icon;
            this.buttonListener = listener;
            return this;
        }

        public ToastDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            final ToastDialog dialog = new ToastDialog(context, R.style.Theme_Bugly_Dialog_Toast);

            View layout = inflater.inflate(R.layout.dialog_toast, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the button
            if(buttonText != null){
                Button button = (Button) layout.findViewById(R.id.button);
                button.setText(buttonText);
                // The listener gets the dialog and BUTTON_POSITIVE; the click does not dismiss the
                // dialog, so the listener must do that itself if needed.
                if(buttonListener != null){
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttonListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                // When the icon equals icon_dark_info, the drawable already set in the layout is
                // kept and no resource lookup happens.
                if (buttonIconRes != R.drawable.icon_dark_info) {
                    button.setCompoundDrawablesWithIntrinsicBounds(dialog
                            .getContext().getResources()
                            .getDrawable(buttonIconRes), null, null, null);
                }
            }
            if(message != null){
                ((TextView)layout.findViewById(R.id.message_textview)).setText(message);
            }
            // Uses the system alert window type rather than an ordinary application window.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The offset is half the screen height minus 100dp in pixels; for example 1920px high
            // at density 3 gives 960 - 300 = 660.
            params.y = dialog.getContext().getResources().getDisplayMetrics().heightPixels / 2
                    - DensityUtil.dpToPx(dialog.getContext(), 100.0F);
            dialog.getWindow().setAttributes(params);
            // Sets the same layout as content again after the window attributes, replacing the
            // view added above.
            dialog.setContentView(layout);

            return dialog;

        }

    }
}

/*
 * Lazily created singleton that shows a toast built from a custom layout and keeps the last one
 * shown so cancel() can dismiss it. Each show() inflates a new view and replaces the stored toast,
 * so cancel reaches only the most recent toast.
 */
package com.tencent.tesly.widget.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tesly.R;

public class ToastManager {

    private static ToastManager instance;
    private Toast toast;

    private ToastManager(){
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show(Context context, String strMsg, int duration) {

        View view = LayoutInflater.from(context).inflate(R.layout.toast_my_customize, null);
        TextView test = (TextView) view.findViewById(R.id.text);
        test.setText(strMsg);
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}

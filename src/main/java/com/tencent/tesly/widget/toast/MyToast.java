/*
 * Lazily creates one shared MyToast. Its show inflates a custom layout, sets the message text and
 * shows a new vertically centred Toast; each call replaces the stored toast reference without
 * cancelling the previous toast.
 */
package com.tencent.tesly.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tesly.R;

/**
 * <p>
 * 单一功能描述：自定义Toast
 */
public class MyToast {
    private static MyToast ToastCommon;
    private Toast toast;

    private MyToast() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static MyToast getInstance() {
        if (ToastCommon == null) {
            ToastCommon = new MyToast();
        }

        return ToastCommon;
    }

    public void show(Context context, String tvString, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_my_customize, null);
        TextView  mTvMsg =(TextView) layout.findViewById(R.id.text);
        mTvMsg.setText(tvString);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}

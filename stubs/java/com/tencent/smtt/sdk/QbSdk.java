// Stand-in for the X5 browser core SDK (TBS): no X5 core exists here, the web views are the system's android.webkit ones.
//
// initX5Environment reports on the main looper that the core is initialised and that the view runs without X5
// (onViewInitFinished(false)); no core is downloaded, so the TbsListener is kept but never called.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QbSdk {

    private static final String TAG = "QbSdk";

    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** x5Loaded: whether the X5 core is used (never here: android.webkit is). */
        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        Log.i(TAG, "no X5 core: web views use android.webkit");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}

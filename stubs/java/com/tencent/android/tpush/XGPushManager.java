// Stand-in for the push SDK (XG push): registration binds the account to the device token and reports success.
//
// No push server is contacted: registerPush stores the account beside the token (XGPushConfig) and calls
// callback.onSuccess(token, 0) on the main looper; an empty account is bound as the anonymous device.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static final String KEY_ACCOUNT = "account";

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token = XGPushConfig.getToken(context);
        XGPushConfig.prefs(context).edit().putString(KEY_ACCOUNT, account == null ? "" : account).apply();
        Log.i(TAG, "push registered: account " + account + ", token " + token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
            }
        });
    }
}

/*
 * Reports device facts for callers: whether root access is available, via RootTools, and the
 * active network type from ConnectivityManager, which isWifi builds on.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;

public final class DeviceInfo {
    public static boolean isRooted() {
        return RootTools.isRootAvailable();
    }

    public static boolean isWifi(Context ctx) {
        // 1 is the value of ConnectivityManager.TYPE_WIFI, so mobile data, no network or an error
        // all give false.
        return getCurrentNetworkType(ctx) == 1;
    }

    public static int getCurrentNetworkType(Context ctx) {
        // -1 is returned when there is no active network, or when any exception is thrown, such as
        // a null ctx.
        int netType = -1;
        try {
            ConnectivityManager conMan = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMan.getActiveNetworkInfo();// 判断网络
            if (info != null)
                netType = info.getType();
            // 如果网络状态不为空，获取其网络类型
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        return netType;
    }
}

package com.tencent.tesly.util;

import android.content.Context;

public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkOk(context);
    }

    /**
     * Whether the phone has root (su) at all, whether or not this app was granted it.
     */
    public static boolean isRootAvailable() {
        return RootUtil.checkRoot(false);
    }
}

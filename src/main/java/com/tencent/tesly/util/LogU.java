package com.tencent.tesly.util;

import android.util.Log;

/**
 * Log helper of the older screens. Debug and verbose output appear only while IS_DEBUG_LOG is set;
 * errors always print.
 */
public class LogU {

    public static boolean IS_DEBUG_LOG = false;

    private static final String DEFAULT_TAG = "tesly";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (IS_DEBUG_LOG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Error output together with the place that logged it, e.g. "LikeUtil.update(LikeUtil.java:58)".
     */
    public static void es(String msg) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String where = "";
        if (trace.length > 1) {
            StackTraceElement caller = trace[1];
            String className = caller.getClassName();
            className = className.substring(className.lastIndexOf('.') + 1);
            where = className + "." + caller.getMethodName() + "(" + caller.getFileName() + ":"
                    + caller.getLineNumber() + ") ";
        }
        Log.e(DEFAULT_TAG, where + msg);
    }
}

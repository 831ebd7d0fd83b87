// Stand-in for xUtils 2: android.util.Log with the tag made from the calling class, method and line.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    private static String generateTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    /**
     * Always logs, unlike xUtils 2, whose allowD and allowE switches can silence levels.
     */
    public static void d(String content) {
        Log.d(generateTag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(generateTag(), String.valueOf(content));
    }
}

// Stand-in for the crash report SDK (Bugly): crashes and settings only go to the log (tag "CrashReport").
//
// initCrashReport puts a handler in front of the thread's default uncaught-exception handler (once per
// process) that logs the crash with the user id and then passes it on unchanged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static volatile String userId;
    private static boolean handlerInstalled;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init for app " + appId + (isDebug ? " (debug)" : ""));
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "crash in thread " + thread.getName() + " (user " + userId + ")", throwable);
                if (next != null) {
                    next.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user id " + id);
    }
}

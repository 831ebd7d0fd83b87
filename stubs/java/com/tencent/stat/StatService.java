// Stand-in for the analytics SDK (MTA): every event only goes to the log (tag "StatService").
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Writes each call only to the log; unlike the MTA SDK, no event, error or session is counted or
 * reported to a server.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Log.i(TAG, "event " + eventId + (args == null || args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error " + error);
    }

    public static void reportException(Context context, Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}

/*
 * Wraps android.util.Log and prefixes every message with logPrefix. Debug output is written only
 * while debugEnabled is true, which starts false, and error output is always written.
 */
package com.tencent.tesly.util;

import android.util.Log;

public class TeslyLog {

    public static String logPrefix = ">>>>>>tesly_log>>>>>>";

    public static String defaultTag = "tesly";

    public static boolean debugEnabled = false;

    public static void debugLog(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, logPrefix + msg);
        }
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, logPrefix + msg);
    }

    public static void debugLogAlt(String tag, String msg) {

        if (debugEnabled) {
            Log.d(tag, logPrefix + msg);
        }
    }

    public static void errorLog(String msg) {
        errorLog(defaultTag, msg);
    }

    /**
     * Calls without a tag use defaultTag; log and debug(msg) both end here and go through
     * debugLogAlt, which makes the same check as debugLog.
     */
    public static void debugLog(String msg) {
        debugLogAlt(defaultTag, msg);
    }

    public static void debug(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void debug(String msg) {
        debugLog(msg);
    }

    public static void error(String tag, String msg) {
        errorLog(tag, msg);
    }

    public static void log(String msg) {
        debugLog(msg);
    }

}

/*
 * Reads and writes values in one private SharedPreferences file used for download state. Every
 * write is committed synchronously, and missing keys read as an empty string or zero. URL slots
 * are stored under "url" plus an index, and addLong accumulates a stored number by reading it and
 * writing back the sum.
 */
package com.tencent.tesly.download.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.yyxu.download", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        String ret = "";

        SharedPreferences settings = getPrefs(context);
        if (settings != null) {
            ret = settings.getString(key, "");
        }
        return ret;
    }

    public static void putString(Context context, String key, String val) {
        SharedPreferences settings = getPrefs(context);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, val);
            editor.commit();
        }
    }

    /**
     * The key is built by concatenation, so index 2 is stored under "url2".
     */
    public static void putUrl(Context context, int index, String val) {
        putString(context, "url" + index, val);
    }

    /**
     * Clearing stores an empty string instead of removing the key, which getString reads the same
     * as a missing key.
     */
    public static void clearUrl(Context context, int index) {
        putString(context, "url" + index, "");
    }

    public static long getLong(Context context, String key) {
        long ret = 0;

        SharedPreferences settings = getPrefs(context);
        if (settings != null) {
            ret = settings.getLong(key, 0);
        }
        return ret;
    }

    public static void putLong(Context context, String key, long val) {
        SharedPreferences settings = getPrefs(context);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, val);
            editor.commit();
        }
    }

    /**
     * For example, with 100 stored and val 50 the key becomes 150. With no stored value it becomes
     * 50, since a missing key reads as 0.
     */
    public static void addLong(Context context, String key, long val) {
        putLong(context, key, getLong(context, key) + val);
    }
}

package com.tencent.tesly.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tesly.sdk.TeslyMonitor;

/**
 * Values of the monitor that outlive the process, kept in its own preferences file. Before the
 * monitor is started (no context) reads give 0 and writes are dropped.
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "tesly_monitor";
    private static final String KEY_ISSUE_ID = "issue_id";

    private PreferenceUtil() {
    }

    /**
     * The number of the last issue reported.
     */
    public static int getIssueId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(KEY_ISSUE_ID, 0);
    }

    public static void setIssueId(int issueId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_ISSUE_ID, issueId).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = TeslyMonitor.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

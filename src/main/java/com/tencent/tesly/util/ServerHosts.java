/*
 * Reads host overrides for the normal and API servers from debug environment files. It reports
 * whether each file holds a value other than the built-in default.
 */
package com.tencent.tesly.util;

import android.text.TextUtils;

import com.tencent.tesly.BuglyApplication;

public class ServerHosts {

    private static final String TAG = ServerHosts.class.getSimpleName();

    /**
     * 是否自定义了 host
     */
    @SuppressWarnings("unused")
    public static boolean isCustomHost() {
        String text = AppFileUtils.readFileToString(
                AppFileUtils.getDebugEnvFile(BuglyApplication.appContext));
        // Null and empty text count as not custom. The comparison uses the raw file text, so
        // surrounding whitespace makes it differ from the default, unlike getHost, which trims.
        return !TextUtils.isEmpty(text) && !text.equals("app.example");
    }

    @SuppressWarnings("unused")
    public static boolean isCustomApiHost() {
        String text = AppFileUtils.readFileToString(
                AppFileUtils.getDebugEnvApiFile(BuglyApplication.appContext));
        return !TextUtils.isEmpty(text) && !text.equals("api.app.example");
    }

    /**
     * 获取 host
     */
    @SuppressWarnings("unused")
    public static String getHost() {
        String text = AppFileUtils.readFileToString(
                AppFileUtils.getDebugEnvFile(BuglyApplication.appContext));
        // Null from the read is returned as is; otherwise leading and trailing whitespace, such as
        // a final newline, is removed.
        if (text != null) {
            text = text.trim();
        }
        return text;
    }

    // 获取 api host
    @SuppressWarnings("unused")
    public static String getApiHost() {
        String text = AppFileUtils.readFileToString(
                AppFileUtils.getDebugEnvApiFile(BuglyApplication.appContext));
        if (text != null) {
            text = text.trim();
        }
        return text;
    }

}

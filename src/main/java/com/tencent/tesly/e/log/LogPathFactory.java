/*
 * Picks the collector for an app. It returns null when both package and path are empty, prefers an
 * explicit log path over the package, maps a few specific package checks to dedicated collectors,
 * and otherwise falls back to the package's default folder. The two package names tested together
 * both build a collector using one fixed package name.
 */
package com.tencent.tesly.e.log;

import android.text.TextUtils;

public class LogPathFactory {
    protected static final String TAG = LogPathFactory.class.getSimpleName();

    public static AppLogPath createLogPath(String appPackage, String appLogPath, String logRootPath) {
        AppLogPath logPath = null;
        if (!TextUtils.isEmpty(appPackage) || !TextUtils.isEmpty(appLogPath)) {
            if (!TextUtils.isEmpty(appLogPath)) {
                logPath = new CustomAppLogPath(appLogPath, logRootPath);
            } else if (!TextUtils.isEmpty(appPackage)) {
                if (appPackage.equals("com.tencent.mm")) {
                    logPath = new MicroMsgLogPath("tencent/micromsg/xlog", logRootPath);
                } else if (appPackage.equals("com.tencent.qqdownloader")
                        || appPackage.equals("com.tencent.android.qqdownloader")) {
                    logPath = new QQDownloaderLogPath("com.tencent.android.qqdownloader", logRootPath);
                } else if (appPackage.equals("com.tencent.mtt")) {
                    logPath = new MttAppLogPath(appPackage, logRootPath);
                }
            }
            if (null == logPath) {
                logPath = new DefaultAppLogPath(appPackage, logRootPath);
            }
        }
        return logPath;
    }
}

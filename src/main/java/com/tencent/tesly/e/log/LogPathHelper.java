/*
 * Runs the factory's collector, returning an empty string when both package and path are empty and
 * the factory gives null.
 */
package com.tencent.tesly.e.log;

public class LogPathHelper {
    public static String getLogPath(String appPackage, String appLogPath, String logRootPath, boolean isClearLog) {
        AppLogPath filePath = LogPathFactory.createLogPath(appPackage, appLogPath, logRootPath);
        if (null == filePath) {
            return "";
        }
        return filePath.getLogPath(isClearLog);
    }
}

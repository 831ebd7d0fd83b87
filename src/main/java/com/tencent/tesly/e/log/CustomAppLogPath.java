/*
 * Collects from a caller-supplied path, which may be a single file or a directory tree.
 */
package com.tencent.tesly.e.log;

public class CustomAppLogPath extends AppLogPath {
    public CustomAppLogPath(String appLogPath, String logRootPath) {
        super(logRootPath);
        this.sourceDir = appLogPath;
    }

    @Override
    public String getLogPath(boolean isClearLog) {
        return super.getLogPath(isClearLog);
    }
}

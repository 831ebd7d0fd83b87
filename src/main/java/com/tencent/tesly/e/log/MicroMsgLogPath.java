/*
 * Collects a directory given relative to the external storage root, and when clearing deletes
 * copied files from 2 MB (2,097,152 bytes).
 */
package com.tencent.tesly.e.log;

import com.tencent.tesly.util.AppFileUtils;

import java.io.File;

public class MicroMsgLogPath extends AppLogPath {
    public MicroMsgLogPath(String path, String logRootPath) {
        super(logRootPath);
        maxFileSize = 1024 * 1024 * 2;
        sourceDir = AppFileUtils.getExternalStorageRoot() + File.separator + path;
    }
    
    @Override
    public String getLogPath(boolean isClearLog) {
        return super.getLogPath(isClearLog);
    }
}

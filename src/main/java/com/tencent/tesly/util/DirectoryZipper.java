/*
 * Compresses the entries directly inside a directory into a sibling archive whose path is the
 * directory path plus ".zip", and returns that path whether or not compression succeeded. On
 * failure, any partly written archive is deleted.
 */
package com.tencent.tesly.util;

import android.util.Log;

import com.tencent.bugly.sdk.utils.ZipUtil;

import java.io.File;

public class DirectoryZipper {
    public static String zipDirectory(String directory) {
        String zipName = directory + ".zip";
        if (directory == null) {
            return zipName;
        }

        File file = new File(directory);

        try {
            TeslyLog.debugLog("create zip file : "+zipName);
            ZipUtil.getInstance().compress(file.listFiles(), zipName, true);
        } catch (Exception e) {
            TeslyLog.errorLog("zip file error:" + Log.getStackTraceString(e));
            new File(zipName).delete();
        }

        return zipName;
    }
}

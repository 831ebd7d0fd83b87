/*
 * Storage helpers for downloads. The download directory comes from the app's "update" subdirectory
 * and is cached in a static field, rebuilt when blank or gone. Other helpers check that external
 * storage is mounted and count its free bytes.
 */
package com.tencent.tesly.download.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.tesly.util.AppFileUtils;

import java.io.File;

public class StorageUtils {
    private static final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    private static String downloadDir;

    public static String getDownloadDir(Context context) {
        // Recomputes when the cached directory no longer exists. A trailing separator is appended
        // so callers can concatenate file names directly.
        if (downloadDir == null || downloadDir.equals("") || !(new File(downloadDir)).exists()) {
            downloadDir = AppFileUtils.getSubDirCreated(context,"update");
            if (downloadDir != null && !downloadDir.equals(File.separator)) {
                downloadDir = downloadDir + File.separator;
            }
        }
        return downloadDir;
    }

    public static boolean isSdCardMounted() {
        String sDCStatus = Environment.getExternalStorageState();
        boolean status = sDCStatus.equals(Environment.MEDIA_MOUNTED);
        return status;
    }

    public static long getAvailableStorage() {
        String storageDirectory = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs stat = new StatFs(storageDirectory);
            // Both factors are cast to long before multiplying so large volumes do not overflow
            // int. A RuntimeException from StatFs reports 0 bytes.
            long avaliableSize = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
            return avaliableSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static boolean isExternalStorageMounted() {
        boolean status = false;

        String sDCStatus = Environment.getExternalStorageState();
        status = sDCStatus.equals(Environment.MEDIA_MOUNTED);
        return status;
    }
}

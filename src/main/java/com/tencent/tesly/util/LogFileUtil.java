/*
 * Keeps one-record-per-line text in a file named by archiveName inside the app's storage root
 * directory. ensureDirectory creates that directory when it is missing and returns null when the
 * path exists as a plain file, and appendLog and readRecords check for that null before touching
 * the file. appendLog hands one line to AppFileUtils, readRecords loads the lines back, and
 * addRecord adds an entry to a list, usually one from readRecords, and writes the whole list out
 * again.
 */
package com.tencent.tesly.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @description 日志文件辅助工具类
 */
public class LogFileUtil {

    public static String logFileName = "20150432160359";
    /**
     * Computed once when the class loads from the initial logFileName, so later assignments to
     * logFileName do not change this path.
     */
    public static String logFileDir = File.separator + logFileName;
    public static String archiveName = ".system.zip";

    /**
     * 追加日志信息到文件中
     */
    public static void appendLog(Context ctx, String info) {
        String dir = ensureDirectory(AppFileUtils.getStorageRootDir(ctx));
        if (dir != null) {
            File infoFile = new File(dir + File.separator + archiveName);
            if (!infoFile.exists()) {
                try {
                    infoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AppFileUtils.writeStringToFile(infoFile.getAbsolutePath(), info + "\n");
        }
    }

    /**
     * 从文件中读取日志记录
     */
    public static ArrayList<String> readRecords(Context ctx) {
        // Stays null when the directory is unusable or the file does not exist yet, so callers
        // must handle null as well as an empty list.
        ArrayList<String> result = null;
        String dir = ensureDirectory(AppFileUtils.getStorageRootDir(ctx));
        if (dir != null) {
            File root = new File(dir);
            File recordOutputFile = new File(root + File.separator + archiveName);
            if (recordOutputFile.exists()) {
                result = AppFileUtils.readLinesFilteredList(recordOutputFile.getAbsolutePath(), null);
            }
        }
        return result;
    }

    public static String ensureDirectory(String dirPath) {
        String dir = dirPath;
        File storageDir = new File(dirPath);
        // A missing path is created with mkdirs and the path is still returned whatever mkdirs
        // reports; only an existing path that is not a directory yields null.
        if (!storageDir.exists() || !storageDir.isDirectory()) {
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            } else if (storageDir.exists() && !storageDir.isDirectory()) {
                dir = null;
            }
        }
        return dir;
    }


    public static boolean addRecord(Context ctx, ArrayList<String> infoList, String info) {
        // A null list or null info returns false without writing anything.
        if (infoList == null || info == null) return false;
        // If any stored entry passes UpdateManager.isWhitelistedId, nothing is added and the
        // result is false.
        for (String oldInfo : infoList) {
            if (UpdateManager.isWhitelistedId(oldInfo)) {
                return false;
            }
        }

        // With two or more entries a new info is not stored and the method returns true, e.g. list
        // [a, b] with info c returns true and leaves the file alone; with zero or one entries a
        // new info is added, the file is written and false is returned, and a duplicate returns
        // false with no write.
        if (infoList.size() > 1 && !infoList.contains(info)) {
            return true;
        } else {
            if (!infoList.contains(info)) {
                String dir = ensureDirectory(AppFileUtils.getStorageRootDir(ctx));
                String root = dir + File.separator + archiveName;
                infoList.add(info);
                String result = "";
                // Every record ends with a newline, keeping the same one-line-per-record layout
                // that appendLog writes.
                for (String record : infoList) {
                    result = result + record + "\n";
                }
                AppFileUtils.writeStringToFile(root, result);
            }
        }
        return false;
    }
}

/*
 * Static helpers that choose storage roots, build timestamped file paths, and copy, move, read,
 * write and delete files. Directory choice runs through getBuglyRootDir, which probes a fixed list
 * of external mount points and caches the first usable "<root>/bugly" in a static field.
 * getSubDirCreated, getBugDir, getAudioDir and getImageDir build on that root, and the path
 * builders and extension-based deletes work under the bug dir it yields. The copy helpers are
 * layered: copyFileWithRoot and copyFileTree fall back on or call copyFile's channel transfer, and
 * moveFileTreeToDir is copyFileTree with source removal. I/O failures in the copy, read and write
 * helpers are logged instead of thrown, so callers get false, an empty value or no signal at all.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppFileUtils {

    private static final String LOG_TAG = AppFileUtils.class.getSimpleName();

    /**
     * Formats the current time as 14 digits, year through second. Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Returns the absolute path of "<bugly root>/bug" and creates it through getSubDirCreated if
     * it is absent.
     */
    public static String getBugDir(Context context) {
        return getSubDirCreated(context, "bug");
    }

    /**
     * Builds "<bug dir>/<timestamp><tag>" without creating the file. The tag is the part before
     * the first ';', so "crash.log;meta" gives 14 timestamp digits followed by "crash.log". A null
     * fileName appends the text "null".
     */
    public static String buildTimestampedPath(Context context, String fileName) {
        String filetag;
        if (fileName != null && fileName.indexOf(";") != -1) {
            filetag = fileName.substring(0, fileName.indexOf(";"));
        } else {
            filetag = fileName;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        final String name = df.format(new Date()) + filetag;
        return getBugDir(context) + File.separator + name;
    }

    /**
     * Uses the same naming as buildTimestampedPath but places the file in "<bug dir>/<subDir>".
     * That directory is created first, and a mkdirs failure is ignored.
     */
    public static String buildPathAndCreateDir(Context context, String subDir, String fileName) {
        String filetag;
        if (fileName != null && fileName.indexOf(";") != -1) {
            filetag = fileName.substring(0, fileName.indexOf(";"));
        } else {
            filetag = fileName;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        final String name = df.format(new Date()) + filetag;
        String dir = getBugDir(context) + File.separator + subDir;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + File.separator + name;
    }


    /**
     * Children are deleted before their parent because File.delete removes a directory only when
     * it is empty. A path that is neither a file nor a directory, such as a missing one, is left
     * alone.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] subfiles = file.listFiles();
            // listFiles returns null when the directory cannot be read, and the delete is still
            // attempted in that case.
            if (subfiles == null || subfiles.length == 0) {
                file.delete();
            } else {
                for (File f : subfiles) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
    }

    /**
     * Holds the first bugly root found by getBuglyRootDir for the rest of the process, so later
     * calls skip the probing and the mkdirs work.
     */
    private static String cachedBuglyDir = null;

    public static String getBuglyRootDir(Context context) {
        if (cachedBuglyDir != null) {
            return cachedBuglyDir;
        }
        // The internal files dir is assigned first as the fallback, so it is what stays cached
        // when storage is unmounted or no candidate works.
        cachedBuglyDir = context.getFilesDir().getPath() + File.separator + "bugly";
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isMounted) {
            // Candidates are tried in order, and the first whose "bugly" child exists after mkdirs
            // wins. Because "/sdcard" comes first, it is picked whenever its bugly folder can be
            // created or already exists.
            String[] c = new String[]{"/sdcard", "/mnt/sdcard", "/mnt/sdcard2", "/mnt/ext_sdcard",
                    "/storage/sdcard0", "/storage/sdcard1", "/mnt/sdcard/tencent", Environment.getExternalStorageDirectory().getAbsolutePath()};
            for (String path : c) {
                path = path + File.separator + "bugly";
                File file = new File(path);
                file.mkdirs();
                if (file.exists()) {
                    cachedBuglyDir = path;
                    return path;
                }
            }
        } else {
            // Storage is unmounted here, so the internal fallback is created if needed. When
            // storage is mounted but every candidate fails, the fallback is returned without being
            // created.
            File file = new File(cachedBuglyDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return cachedBuglyDir;
    }

    /**
     * An uncached twin of getBuglyRootDir. It probes the same candidate roots directly, without
     * the "bugly" child, and falls back to the internal files dir.
     */
    public static String getStorageRootDir(Context context) {
        String storageRootDir = context.getFilesDir().getPath();
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isMounted) {
            String[] c = new String[]{"/sdcard", "/mnt/sdcard", "/mnt/sdcard2", "/mnt/ext_sdcard",
                    "/storage/sdcard0", "/storage/sdcard1", "/mnt/sdcard/tencent", Environment.getExternalStorageDirectory().getAbsolutePath()};
            for (String path : c) {
                File file = new File(path);
                file.mkdirs();
                if (file.exists()) {
                    storageRootDir = path;
                    break;
                }
            }
        } else {
            File file = new File(storageRootDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return storageRootDir;
    }

    /**
     * Probes the same candidates and returns the first existing one. When storage is unmounted or
     * no candidate exists, it returns "/sdcard" regardless.
     */
    public static String getSdcardRoot() {
        String rootPath = "/sdcard";
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isMounted) {
            String[] c = new String[]{"/sdcard", "/mnt/sdcard", "/mnt/sdcard2", "/mnt/ext_sdcard",
                    "/storage/sdcard0", "/storage/sdcard1", "/mnt/sdcard/tencent", Environment.getExternalStorageDirectory().getAbsolutePath()};
            for (String path : c) {
                File file = new File(path);
                file.mkdirs();
                if (file.exists()) {
                    return path;
                }
            }
        } else {
            File file = new File("/sdcard");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return rootPath;
    }

    public static String getInternalFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }


    /**
     * Creates "<bugly root>/<subDirName>" if it is absent. The absolute path is returned even when
     * mkdirs failed, so callers must not assume the directory exists.
     */
    public static String getSubDirCreated(Context context, String subDirName) {
        String path = getBuglyRootDir(context) + File.separator + subDirName;
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                TeslyLog.debugLogAlt(LOG_TAG, "path create success:" + file.getAbsolutePath());
            } else {
                TeslyLog.debugLogAlt(LOG_TAG, "path create fail:" + file.getAbsolutePath());
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Works like buildTimestampedPath but takes the directory directly and uses the whole suffix,
     * with no ';' trimming and no directory creation.
     */
    public static String appendTimestamp(String directoryPath, String fileSuffix) {
        final String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + fileSuffix;
        return directoryPath + File.separator + name;
    }

    /**
     * Prefixes the suffix with DateUtils.nanoTime() instead of a wall-clock stamp.
     */
    public static String appendUniqueSuffix(String directoryPath, String fileSuffix) {
        final String name = DateUtils.nanoTime() + fileSuffix;
        return directoryPath + File.separator + name;
    }

    /**
     * With startTime 1000 and suffix ".mp4", the name is "1000___" + DateUtils.nanoTime() +
     * ".mp4".
     */
    public static String appendTimestampAndTag(String directoryPath, long startTime, String fileSuffix) {
        final String name = startTime + "___" + DateUtils.nanoTime() + fileSuffix;
        return directoryPath + File.separator + name;
    }

    /**
     * Returns Pictures/Screenshots on external storage, or DCIM/Screenshots when
     * DeviceHelper.isMIUI() is true. The directory is not created.
     */
    public static String getScreenshotDir() {
        String subDir = Environment.DIRECTORY_PICTURES;
        if (DeviceHelper.isMIUI()) {
            subDir = Environment.DIRECTORY_DCIM;
        }
        File dcimDir = Environment.getExternalStoragePublicDirectory(subDir);
        File screenshotDir = new File(dcimDir, "Screenshots");
        TeslyLog.debugLog(screenshotDir.getAbsolutePath());
        return screenshotDir.getAbsolutePath();
    }

    /**
     * 把制定路径移动到目标路径
     */
    public static void moveFileToDir(String oldFile, String newDir) {
        // A null or empty source does nothing. Otherwise the file keeps its own name inside
        // newDir.
        if (oldFile == null || oldFile.equals(""))
            return;
        String fileName = new File(oldFile).getName();
        moveFile(oldFile, newDir, fileName);
    }


    /**
     * newPath is the file name inside newDir. The target directory is created first because
     * renameTo does not create parents. A failed rename, which File.renameTo can return for
     * example across mount points, is only logged, and the source stays in place.
     */
    public static void moveFile(String oldPath, String newDir, String newPath) {
        final File src = new File(oldPath);
        final File dir = new File(newDir);
        if (!dir.exists())
            dir.mkdirs();
        final File dest = new File(newDir + File.separator + newPath);
        if (!src.renameTo(dest))
            TeslyLog.debugLog("fail to rename file path: " + oldPath + " to: " + newDir + src.getName());
    }

    /**
     * Asks FileChannel.transferFrom for the whole source length. FileOutputStream truncates an
     * existing dst. Returns false if opening, transferring or closing throws.
     */
    public static boolean copyFile(String src, String dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            TeslyLog.debugLog("copy file failed");
            return false;
        } catch (Exception e) {
            TeslyLog.debugLog("copy file failed");
            return false;
        } finally {
            try {
                inChannel.close();
                outChannel.close();
            } catch (IOException e) {
                TeslyLog.debugLog("close copy file failed");
                return false;
            } catch (Exception e) {
                TeslyLog.debugLog("copy file failed");
                return false;
            }
        }
        return true;
    }

    /**
     * Tries RootTools.copyFile first and retries with the plain channel copy only if that reports
     * false. The result is therefore true if either path succeeds.
     */
    public static  boolean copyFileWithRoot(String src,String dst, boolean includeOthers, boolean rootRequired){
        boolean isSuccess = RootTools.copyFile(src, dst, includeOthers, rootRequired);
        if(!isSuccess){
            isSuccess = AppFileUtils.copyFile(src, dst);
        }
        return isSuccess;
    }

    /**
     * Walks the tree depth-first, creating each target directory before its children. With remove
     * set, a source file is deleted only after copyFile returns true for it, and a source
     * directory after its children have been handled.
     */
    public static void copyFileTree(final File src, String dst, boolean remove) {
        // A null source is ignored.
        if (src != null) {
            if (src.isDirectory()) {
                File file = new File(dst);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // list() returns null for an unreadable directory. The children are then skipped,
                // but deletion of the directory is still attempted when remove is set.
                String[] srcFilesPathAy = src.list();
                if (srcFilesPathAy != null) {
                    for (int i = 0; i < srcFilesPathAy.length; i++) {
                        copyFileTree(new File(src, srcFilesPathAy[i]), dst + File.separator
                                + srcFilesPathAy[i], remove);
                    }
                }
                // File.delete removes only an empty directory, so the source directory survives
                // when any child failed to copy and was kept.
                if (remove)
                    src.delete();
            } else if (AppFileUtils.copyFile(src.getAbsolutePath(), dst)) {
                if (remove)
                    src.delete();
            }
        }
    }


    /**
     * Moves by copying with remove set, so files that fail to copy stay in oldDir. Empty arguments
     * or a missing oldDir do nothing.
     */
    public static void moveFileTreeToDir(String oldDir, String newDir) {
        if (TextUtils.isEmpty(oldDir) || TextUtils.isEmpty(newDir)) {
            return;
        }
        File file = new File(oldDir);
        if (file.exists()) {
            copyFileTree(file, newDir, true);
        }
    }


    /**
     * Deletes each path that FileUtils.getFilePathByExt returns for ext under the bug dir, except
     * one equal to excepPaht ignoring case. A null excepPaht deletes nothing.
     */
    public static void deleteOtherFilesWithExt(Context context, String ext, String excepPaht) {
        if (excepPaht != null) {
            List<String> filelist = FileUtils.getInstance().getFilePathByExt(getBugDir(context), ext);
            int size = filelist.size();
            for (int i = 0; i < size; i++) {
                String path = filelist.get(i);
                if (!excepPaht.equalsIgnoreCase(path)) {
                    File file = new File(path);
                    FileUtils.getInstance().deleteFile(file);
                }
            }
        }
    }

    /**
     * 删除所有指定后缀的文件,但排除含有指定后缀的文件
     *
     * @param ext           文件后缀
     * @param excludePaht   需要排除的文件
     * @param excludeSuffix 含有这个后缀的文件不删除
     */
    public static void deleteFilesWithExtExcept(Context context, String ext, String excludePaht, String excludeSuffix) {
        // Works like deleteOtherFilesWithExt but also keeps any path containing excludeSuffix
        // anywhere, not only at its end. excludeSuffix must be non-null, because String.contains
        // throws on null.
        if (excludePaht != null) {
            List<String> filelist = FileUtils.getInstance().getFilePathByExt(getBugDir(context), ext);
            int size = filelist.size();
            for (int i = 0; i < size; i++) {
                String path = filelist.get(i);
                if (!excludePaht.equalsIgnoreCase(path)
                        && !path.contains(excludeSuffix)) {
                    File file = new File(path);
                    FileUtils.getInstance().deleteFile(file);
                }
            }
        }
    }

    /**
     * Overwrites the file with msg using FileWriter's default charset. Null arguments skip the
     * write, and I/O errors are only printed.
     */
    public static void writeStringToFile(String path, String msg) {
        if (path == null || msg == null)
            return;
        FileWriter fw = null;
        try {
            fw = new FileWriter(path);
            fw.write(msg);
            fw.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads line by line and appends "\n" to each line, so "a\r\nb" becomes "a\nb\n" and a
     * non-empty file always ends with a newline. A missing file or an I/O error yields whatever
     * was read so far, possibly "".
     */
    public static String readFileToString(String path) {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String tempString = null;
                while ((tempString = br.readLine()) != null) {
                    sb.append(tempString + "\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e1) {
                    }
                }
            }
        } else {
            Log.d(LOG_TAG, "File is not exist:" + path);
        }

        return sb.toString();
    }

    /**
     * 获取文件大小
     */
    public static long getFileLength(String fileName) {
        // File.length gives 0 for a missing file, so a result of 0 cannot tell a missing file from
        // an empty one.
        long fileLength = 0;
        try {
            File file = new File(fileName);
            fileLength = file.length();
        } catch (Exception e) {
            TeslyLog.errorLog(Log.getStackTraceString(e));
        }
        return fileLength;
    }

    /**
     * Rebases a path onto getStorageRootDir from its first "bugly" occurrence. For example,
     * "/mnt/sdcard2/bugly/bug/x.log" with root "/sdcard" becomes "/sdcard/bugly/bug/x.log". The
     * path must contain "bugly", otherwise substring throws. Null or empty paths are returned
     * unchanged.
     */
    public static String resolveBuglyPath(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            String prefix = getStorageRootDir(context);
            String name = path.substring(path.indexOf("bugly"));
            return prefix + File.separator + name;
        }
        return path;
    }

    /**
     * A null list and an empty list from FileUtils both count as no match.
     */
    public static boolean hasFilesWithExt(String dir, String ext) {
        List<String> filelist = FileUtils.getInstance().getFilePathByExt(dir, ext);
        return filelist != null && filelist.size() > 0;
    }

    /**
     * Returns the absolute paths of direct child directories only. A missing or unreadable parent
     * gives an empty list.
     */
    public static List<String> listSubDirectories(String parent) {
        List<String> result = new ArrayList<>();
        File file = new File(parent);
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    result.add(files[i].getAbsolutePath());
                }
            }
        }
        return result;
    }

    /**
     * Looks up the MediaStore DATA column for the URI. Any exception, including a null cursor or a
     * cursor with no rows, falls back to contentUri.getPath(). A null URI returns null.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        String ret;
        if (contentUri == null) {
            ret = null;
            TeslyLog.debugLog(LOG_TAG, "contentUri is null");
        } else {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null,
                        null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                ret = cursor.getString(column_index);
            } catch (Exception e) {
                TeslyLog.debugLog(Log.getStackTraceString(e));
                ret = contentUri.getPath();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }


    public static boolean fileExists(String filePath){
        return new File(filePath).exists();
    }


    /**
     * 获取覆盖率存放路径
     */
    public static String getCoverageDir() {
        // Builds "<external root>/coverage" and avoids a doubled separator when the root ends with
        // one. A plain file at that path is deleted and replaced by a directory.
        String rootDirPath = getExternalStorageRoot();
        if (rootDirPath == null) {
            return null;
        }

        String dirPath = rootDirPath + (rootDirPath.endsWith(File.separator) ?
                "coverage" : File.separator + "coverage");
        File file = new File(dirPath);

        if (!file.exists()) {
            file.mkdirs();
        } else if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        return dirPath;
    }


    /**
     * Returns the external storage path when storage is mounted, otherwise "/sdcard". Nothing is
     * created or checked.
     */
    public static String getExternalStorageRoot() {
        String state = Environment.getExternalStorageState();
        String rootDirPath = "";
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 可以读取和写入。
            rootDirPath = Environment.getExternalStorageDirectory().getPath();

        } else {
            // 不能写入或读取。
            rootDirPath = "/sdcard";
        }

        return rootDirPath;
    }

    /**
     * Only builds "<external root>/tesly"; the directory is not created.
     */
    public static String getTeslyDir() {
        String rootDirPath = getExternalStorageRoot();
        return rootDirPath + File.separator + "tesly";
    }

    public static ArrayList<String> readLinesToList(String filePath) {
        return readLinesFilteredList(filePath, null);
    }

    /**
     * Drops lines that contain filterKeyword and trims the rest, and a null keyword keeps every
     * line. A missing file is logged and gives an empty list.
     */
    public static ArrayList<String> readLinesFilteredList(String filePath, String filterKeyword) {
        ArrayList<String> lines = new ArrayList<String>();
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String tempString = null;
                while ((tempString = br.readLine()) != null) {
                    if (filterKeyword != null && tempString.contains(filterKeyword)) {
                        continue;
                    }
                    lines.add(tempString.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            TeslyLog.errorLog("文件不存在:" + filePath);
        }
        return lines;
    }

    /**
     * Writes each item followed by the platform line separator and replaces any existing content.
     * A null list writes nothing and leaves the file untouched.
     */
    public static void writeLinesToFile(String path, ArrayList<String> linesList) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        if (linesList != null) {
            try {
                fw = new FileWriter(path);
                bw = new BufferedWriter(fw);
                for (String item : linesList) {
                    bw.write(item);
                    bw.newLine();
                }
                bw.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (fw != null) {
                        fw.close();
                    }
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a path inside the internal files dir only; the file is not created.
     */
    public static String getDebugEnvFile(Context c) {
        return AppFileUtils.getInternalFilesDir(c) + File.separator + "debug_env.txt";
    }

    public static String getDebugEnvApiFile(Context c) {
        return AppFileUtils.getInternalFilesDir(c) + File.separator + "debug_env_api.txt";
    }
    
    
    /**
     * Returns "<bugly root>/audio", creating the directory if it is absent.
     */
    public static String getAudioDir(Context c) {
        String audioCacheDir = getBuglyRootDir(c) + File.separator + "audio";
        File dir = new File(audioCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return audioCacheDir;
    }

    public static String getImageDir(Context c) {
        String imageCacheDir = getBuglyRootDir(c) + File.separator + "image";
        File file = new File(imageCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imageCacheDir;
    }

    /**
     * Uses getSdcardRoot rather than the cached bugly root, so the draft may sit under a different
     * root. Creates "<root>/bugly" and returns the path of the "tesly_feedback_draft" file inside
     * it.
     */
    public static String getFeedbackDraftPath() {
        String root = getSdcardRoot();
        String buglyFeedbackDir = String.format("%s%s%s", root, File.separator, "bugly");
        File file = new File(buglyFeedbackDir);
        if(!file.exists()){
            file.mkdirs();
        }
        return String.format("%s%s%s", buglyFeedbackDir, File.separator, "tesly_feedback_draft");
    }
}

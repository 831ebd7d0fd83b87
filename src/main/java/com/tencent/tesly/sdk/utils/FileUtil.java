/*
 * Static file helpers for the SDK's storage. getBasePath picks the root directory once and caches
 * it. getStorePath adds the "bug" subdirectory. The getStore*File methods build timestamped file
 * names under these directories. The other helpers list or filter files by extension, using ";" as
 * the separator between extensions. They also read and write properties files in a way that
 * depends on the API level, read and write text, delete or search folders recursively, and move
 * files by renaming. Most of them swallow I/O errors and return false, null, an empty value or
 * partial data.
 */
package com.tencent.tesly.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class FileUtil {
    public final static String LOG_EXT = ".bugly.log.txt";
    public final static String ZIP_EXT = ".zip";
    public final static String ATTACH_EXT = ".txt";
    public final static String DAT_EXT = ".dat";
    /**
     * These are ";" separated lists that getExtList splits into single extensions.
     * getFilePathByExt and getStoreFile use their argument as one literal string.
     */
    public final static String IMG_EXT = ".png;.jpg";
    public static final String MUSIC_FILE_EXT = ".amr;.mp3;.wav";
    public final static String PROP_FILE = "bug.properties";

    public static final String EXT_INTERVAL = ";";

    public static SimpleDateFormat Time_Format = new SimpleDateFormat(
            "yyyy-MM-dd_HH-mm-ss");
    /**
     * Set by the first call to getBasePath and returned unchanged after that. The Context passed
     * to later calls is ignored.
     */
    private static String fullPath = null;
    private static String basePath = "bugly_sdk";
    private static String storePath = "bug";

    /**
     * 取得log路径
     * @param context
     * @return
     */
    public static String getStoreLogFile(Context context) {
        return getStoreFile(context, LOG_EXT);
    }

    /**
     * 取得pic路径
     * @param context
     * @return
     */
    public static String getStorePicFile(Context context) {

        return getStoreFile(context, IMG_EXT);
    }

    /**
     * 取得配置属性文件路径
     * @param context
     * @return
     */
    public static String getStorePropFile(Context context) {
        return getStorePath(context) + File.separator + PROP_FILE;
    }

    /**
     * 取得zip路径
     * @param context
     * @return
     */
    public static String getStoreZipFile(Context context) {
        // The zip goes in the base directory, not the "bug" subdirectory. Its name is a 14-digit
        // yyyyMMddHHmmss timestamp, and Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String fileName = format.format(new Date()) + ZIP_EXT;
        String path = getBasePath(context);
        return path + File.separator + fileName;
    }

    /**
     * 取得指定拓展名的文件路径
     * @param context
     * @param ext
     * @return
     */
    public static String getStoreFile(Context context, String ext) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Names are only precise to the second, so two calls in the same second with the same
        // extension return the same path.
        String fileName = format.format(new Date()) + ext;
        String path = getStorePath(context);
        return path + File.separator + fileName;
    }

    /**
     * 取得文件保存路径
     * @param context
     * @return
     */
    public static String getStorePath(Context context) {
        String path = getBasePath(context) + File.separator + storePath;
        File temp = new File(path);
        // The result of mkdirs is ignored, so the path is returned even if the directory could not
        // be created.
        if (!temp.exists()) {
            temp.mkdirs();
        }

        return path;
    }

    /**
     * 取得文件路径
     * @param context
     * @return
     */
    public static String getBasePath(Context context) {
        if (fullPath != null) return fullPath;

        // The internal files directory is the default, used when external storage is not mounted
        // or when no external candidate works out.
        fullPath = context.getFilesDir().getPath() + File.separator
                + basePath;
        // 检查Sd卡存在的情况下才用SD，找到第一个可创建的目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Candidates are tried in order, and the first one whose bugly_sdk directory exists
            // after mkdirs wins. The exists check also accepts a directory that was already there,
            // where mkdirs itself returns false. If none works, the internal path is returned
            // without being created in this branch.
            String[] paths = {Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/sdcard", "/mnt/sdcard", "/mnt/sdcard2",
                    "/mnt/ext_sdcard", "/storage/sdcard0",
                    "/storage/sdcard1", "/mnt/sdcard/tencent"};
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i] + File.separator + basePath;
                File dir = new File(path);
                dir.mkdirs();
                if (dir.exists()) {
                    fullPath = path;
                    break;
                }
            }
        } else {
            File temp = new File(fullPath);
            if (!temp.exists()) {
                temp.mkdirs();
            }
        }

        return fullPath;
    }


    public static boolean exists(String file) {
        boolean res = false;
        try {
            // A null name makes the File constructor throw, and that is caught and reported as
            // false. size below does the same and returns 0, which is also what File.length gives
            // for a missing file.
            res = new File(file).exists();
        } catch (Exception e) {
        }
        return res;
    }

    public static long size(String file) {
        long res = 0;
        try {
            res = new File(file).length();
        } catch (Exception e) {
        }
        return res;
    }


    /**
     * 根据扩展名返回指定目录中的所有文件,区分大小写
     *
     * @param filePath
     * @param ext
     * @return
     */
    public static List<String> getFilePathByExt(String filePath, String ext) {
        List<String> list = new ArrayList<String>();
        File file = new File(filePath);
        File[] tempList = file.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read. An empty
        // list is returned in that case.
        if (tempList == null || tempList.length == 0) return list;

        for (File element : tempList) {
            String fileName = element.getName();
            // A single extension, matched case-sensitively. Unlike getFileNameByExt, it is not
            // split on ";".
            if (fileName.endsWith(ext)) {
                list.add(element.getAbsolutePath());
            }
        }

        return list;
    }

    /**
     * 删除指定目录中的所有文件,区分大小写
     *
     * @param path
     * @param ext
     */
    public static void deleteFileByExt(final String path, final String ext) {

        List<String> files = FileUtil.getFilePathByExt(path, ext);
        if (files == null || files.size() <= 0) return;

        int count = files.size();
        for (int i = 0; i < count; i++) {
            File f = new File(files.get(i));
            deleteFile(f);
        }
    }

    /**
     * 根据扩展名返回指定目录中的所有文件名,不区分大小写
     *
     * @param filePath
     * @param ext
     * @return
     */
    public static List<String> getFileNameByExt(String filePath, String ext) {
        List<String> list = new ArrayList<String>();
        File file = new File(filePath);
        File[] tempList = file.listFiles();
        if (tempList == null) return list;

        List<String> exts = getExtList(ext);

        // The outer loop is over extensions, so the results are grouped in extension order. A file
        // matching two listed extensions appears twice. Example: ".txt;.log.txt" lists "a.log.txt"
        // twice.
        for (int i = 0; i < exts.size(); i++) {// 依次序查找
            for (File element : tempList) {
                String fileName = element.getName();
                // The lowercased name makes the match ignore case only for lowercase extensions.
                // ".png" matches "A.PNG", but ".PNG" does not match "a.png".
                if (fileName != null && (fileName.endsWith(exts.get(i))
                        || fileName.toLowerCase().endsWith(exts.get(i)))) {
                    list.add(element.getName());
                }
            }
        }

        return list;
    }


    /**
     * 根据扩展名以外的文件列表,扩展名可以是;分隔的多个扩展名
     *
     * @param filePath
     * @param ext
     * @return
     */
    public static List<String> getFileNameExceptExt(String filePath, String ext) {
        // Null input returns null, while a missing or unreadable directory returns an empty list.
        if (filePath == null || ext == null) return null;
        List<String> list = new ArrayList<String>();
        File file = new File(filePath);
        File[] tempList = file.listFiles();
        if (tempList == null) return list;

        List<String> exts = getExtList(ext);

        for (File element : tempList) {
            String fileName = element.getName();
            boolean valide = false;
            for (String e : exts) {
                if (fileName.endsWith(e)) {// 字符匹配，区分大小写
                    valide = true;
                    break;
                }
            }

            if (!valide) {
                list.add(element.getName());
            }
        }

        return list;
    }

    /**
     * 以;分隔文件名
     *
     * @param files
     * @return
     */
    public static String getFileNameByExt(List<String> files) {
        // Every name is followed by a separator. Example: ["a","b"] gives "a;b;", and an empty
        // list gives "".
        StringBuffer res = new StringBuffer();
        for (String f : files) {
            res.append(f);
            res.append(EXT_INTERVAL);
        }

        return res.toString();
    }

    /**
     * 读取文件中的配置属性
     *
     */
    public static Properties loadPropertiesFromFile(String path) {
        Properties res = new Properties();
        if (path != null && exists(path)) {
            try {
                int apiLevel = android.os.Build.VERSION.SDK_INT;
                // Below API 9 the byte-stream overload is used, which Properties reads as
                // ISO-8859-1. From API 9 the Reader overload decodes with the platform default
                // charset. Errors are swallowed, so the result may be empty or only partly filled.
                if (apiLevel < 9) {// 2.2及以下版本
                    FileInputStream in = new FileInputStream(path);
                    try {
                        res.load(in);// 不支持中文
                    } finally {
                        in.close();
                    }
                } else {
                    FileReader in = new FileReader(path);
                    try {
                        res.load(in);// 2.2以上版本支持中文读取
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
            }
        }

        return res;
    }

    /**
     * 把配置属性设置到文件
     *
     * @param file
     * @param prop
     */
    public static void storePropertiesToFile(String file, Properties prop) {
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel < 9) {// 2.2及以下版本
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Properties.store writes a comment line and a timestamp line before the
                    // entries. Write errors are swallowed.
                    prop.store(fout, "");// 不支持中文
                } finally {
                    fout.close();
                }
            } else {
                FileWriter fw = new FileWriter(file);
                try {
                    prop.store(fw, "");
                } finally {
                    fw.close();
                }
            }
        } catch (Exception e) {
        }
    }

    public static List<String> getExtList(String ext) {
        List<String> list = new ArrayList<String>();
        // Example: ".png; .jpg;" gives [".png", ".jpg"]. Parts are trimmed and blank parts are
        // dropped, so ";" alone gives an empty list.
        if (ext.contains(EXT_INTERVAL)) {
            String[] exts = ext.split(EXT_INTERVAL);
            for (String e : exts) {
                if (e != null && !"".equals(e.trim())) {
                    list.add(e.trim());
                }
            }
        } else {
            // A value without ";" is added as it is, without trimming. A null ext throws
            // NullPointerException at contains.
            list.add(ext);
        }

        return list;
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();// 获取根目录
        }

        return null;
    }

    /**
     * 移动文件（通过重命名）
     *
     * @param sRc
     * @return
     */
    public static boolean copy(String sRc, String desc) {
        boolean res = false;
        if (sRc != null) {
            File f = new File(sRc);
            if (f.exists()) {
                File des = new File(desc);
                // This is a rename, so on success the source no longer exists. It returns false
                // when the source is null or missing, or when the rename fails, for example across
                // filesystems.
                res = f.renameTo(des);
            }
        }

        return res;
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;

        // Children are deleted first, because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                deleteFile(files[i]);
            }
        }

        file.delete();
    }

    /**
     * 追加文件：使用FileWriter
     *
     * @param fileName 文件
     * @param content  内容
     */
    public static void appendTextFile(String fileName, String content) {
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            FileWriter writer = new FileWriter(fileName, true);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Write errors are only printed and are not passed to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 写文件
     *
     * @param fileName 文件
     * @param content  内容
     */
    public static void writeTextFile(String fileName, String content) {
        if (fileName == null) return;

        File f = new File(fileName);
        // Any existing file is replaced by an empty one. Null content leaves it empty. A failed
        // createNewFile is printed, and the write is still attempted.
        if (f.exists()) f.delete();

        try {
            f.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        if (content == null) return;

        try {
            FileWriter output = new FileWriter(fileName);
            try {
                output.write(content);
                output.flush();
            } finally {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取文件
     *
     * @param fileName 文件
     * @return 返回文件内容
     */
    public static String readTextFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        File file = new File(fileName);

        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    // readLine strips line endings, so every line comes back ending in "\n",
                    // including the last. A missing file gives "".
                    sb.append(tempString + "\n");
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * 取得当前路径
     *
     * @return
     */
    public static String getCurrentPath() {
        // new File("") resolves to the working directory. When that is the root, "/" plus a
        // separator gives "//", which the replace below collapses to "/".
        String qqDriverPath = new File("").getAbsolutePath() + File.separator;
        qqDriverPath = qqDriverPath.replace(File.separator + File.separator,
                File.separator);
        File f = new File(qqDriverPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        return qqDriverPath;
    }

    public static void deleteSubFiles(String path) {
        File file = new File(path);
        // Only the directory's contents are deleted, and the directory itself is kept. Missing
        // paths and files are ignored.
        if (file == null || !file.exists() || !file.isDirectory()) return;

        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteFile(files[i]);
        }
    }

    /**
     * move file
     *
     * @param src           source path
     * @param dest          des path
     * @param existingOnDes if true, dest is a directory and the file is moved into it
     */
    public static void move(String src, String dest, boolean existingOnDes) {
        File from = new File(src);
        File to = new File(dest);
        // When true, dest is treated as a directory and created if needed, and the file keeps its
        // name. Example: move("/a/x.txt", "/b", true) renames to "/b/x.txt".
        if (existingOnDes) {
            if (!to.exists()) {
                to.mkdirs();
            }
            String sp = File.separator;
            if (!dest.endsWith(sp)) {
                dest += sp;
            }

            to = new File(dest + from.getName());
        }

        // The result of renameTo is ignored, so a failed move is silent.
        from.renameTo(to);
    }

    public static void createFolder(String path) {
        if (path == null) return;

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }


    /**
     * 从输入流读取数据到字符串
     *
     * @param is
     * @return
     */
    public static String readStream(InputStream is) {
        String res = null;
        if (is != null) {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            try {
                // Reads in 1024-byte chunks and decodes with the platform default charset. On an
                // IOException, whatever was read so far is returned, and the streams are closed
                // only on success.
                while ((len = is.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len);
                }
                outstream.close();
                is.close();
            } catch (IOException e) {
            }

            res = outstream.toString();
        }

        return res;
    }

    /**
     * 递归查找指定拓展名的文件
     *
     * @param path
     * @param ext
     * @return 返回第一个
     */
    public static String searchFile(final String path, final String ext) {
        String res = null;
        if (path == null || ext == null) return res;

        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];

                // Searches depth-first and returns the first match in listFiles order, which the
                // platform does not fix. Returns null when nothing matches.
                if (f.isFile()) {
                    if (f.getName().endsWith(ext)) {
                        return f.getAbsolutePath();
                    }
                } else {
                    String tempRes = searchFile(f.getAbsolutePath(), ext);
                    if (tempRes != null) {
                        return tempRes;
                    }
                }
            }
        }

        return res;
    }
}

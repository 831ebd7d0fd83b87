package com.tencent.bugly.sdk.utils;

import com.tencent.tesly.sdk.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * FileUtil's helpers through one shared instance, plus the listings the report pages need.
 */
public class FileUtils extends FileUtil {

    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /**
     * As getFilePathByExt(String, String); with sortByTime the oldest file comes first.
     */
    public static List<String> getFilePathByExt(String filePath, String ext, boolean sortByTime) {
        List<String> list = getFilePathByExt(filePath, ext);
        if (sortByTime) {
            sortByLastModified(list, null);
        }
        return list;
    }

    /**
     * As getFileNameByExt(String, String); with sortByTime the oldest file comes first.
     */
    public static List<String> getFileNameByExt(String filePath, String ext, boolean sortByTime) {
        List<String> list = getFileNameByExt(filePath, ext);
        if (sortByTime) {
            sortByLastModified(list, filePath);
        }
        return list;
    }

    /**
     * The names of all files in a folder, each followed by ';' ("a.log;b.log;"); "" when the
     * folder is missing or empty.
     */
    public static String getFileNameByExt(String folder) {
        return getFileNameByExt(listFileNames(folder));
    }

    /**
     * The names of both lists, each followed by ';'.
     */
    public static String getFileNameByExt(List<String> files, List<String> moreFiles) {
        return getFileNameByExt(files) + getFileNameByExt(moreFiles);
    }

    /**
     * The names of both lists and of the files in a folder, each followed by ';'.
     */
    public static String getFileNameByExt(List<String> files, List<String> moreFiles, String folder) {
        return getFileNameByExt(files, moreFiles) + getFileNameByExt(folder);
    }

    /**
     * The path of a sub folder of filePath; list its files with getFileNameByExt(String).
     */
    public static String getFileNameBySubFolder(String filePath, String subFolder) {
        return filePath + File.separator + subFolder;
    }

    private static List<String> listFileNames(String folder) {
        List<String> names = new ArrayList<String>();
        if (folder == null) {
            return names;
        }
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return names;
        }
        for (File f : files) {
            if (f.isFile()) {
                names.add(f.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Sorts paths, or names inside folder when folder is given, by the files' last change.
     */
    private static void sortByLastModified(List<String> list, final String folder) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long ta = (folder == null ? new File(a) : new File(folder, a)).lastModified();
                long tb = (folder == null ? new File(b) : new File(folder, b)).lastModified();
                return ta < tb ? -1 : (ta == tb ? a.compareTo(b) : 1);
            }
        });
    }
}

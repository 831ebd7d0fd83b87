/*
 * Builds a zip archive from a list of files, optionally descending into folders, through a lazily
 * created shared instance. compress opens the output once and hands each top-level file to add.
 * add recurses into a folder's children with a growing entry prefix and copies each file's bytes
 * in 8 KB chunks. The zip's own file is passed down so it is skipped at every level.
 */
package com.tencent.bugly.sdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Bytes copied per read when a file is added.
     */
    private static final int BUFFER_SIZE = 8192;

    private static ZipUtil instance;

    public static synchronized ZipUtil getInstance() {
        if (instance == null) {
            instance = new ZipUtil();
        }
        return instance;
    }

    /**
     * Writes the files into a new zip at zipPath, each under its own name. Folders are added with
     * their contents (entries "folder/name") when recursive is set and left out otherwise. A null
     * list gives an empty zip.
     */
    public void compress(File[] files, String zipPath, boolean recursive) throws IOException {
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        // Creates missing parent folders so the output stream can open; the mkdirs result isn't
        // checked, so a failure surfaces as the exception from opening the stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            if (files != null) {
                for (File file : files) {
                    // The zip may be written into the folder being zipped; it never zips itself.
                    if (!file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                        add(out, file, "", recursive, zipFile);
                    }
                }
            }
        } finally {
            // Closing in finally writes the zip's closing directory; after an exception part way,
            // a partial zip is still left at zipPath.
            out.close();
        }
    }

    private void add(ZipOutputStream out, File file, String prefix, boolean recursive, File zipFile)
            throws IOException {
        // Entry names nest by prefix: folder "logs" holding "a.txt" gives "logs/a.txt".
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            if (!recursive) {
                return;
            }
            // The trailing '/' marks a directory entry, so an empty folder still appears in the
            // zip.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!child.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                        // Passes true because this point is only reached when recursive is set.
                        add(out, child, name + "/", true, zipFile);
                    }
                }
            }
            return;
        }
        ZipEntry entry = new ZipEntry(name);
        // Keeps the file's modification time on its entry.
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The input is closed even when a write fails; closeEntry is then skipped and the
            // exception leaves compress.
            in.close();
        }
        out.closeEntry();
    }
}

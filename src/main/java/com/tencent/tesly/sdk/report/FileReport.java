/*
 * File-backed report that writes each addInfo text as one line of a log file under
 * /sdcard/tesly/bug/. The file name is built from the process name, an optional plugin name and a
 * timestamp. Opening files and writing lines both run as tasks on ThreadPool.runFileIO. The
 * constructor schedules the first file. addSeparator schedules a new file once more than Max_Size
 * characters have been written since the last one. Screenshots are saved as JPEGs in the same
 * directory.
 */
package com.tencent.tesly.sdk.report;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.tencent.tesly.sdk.utils.ThreadPool;
import com.tencent.tesly.sdk.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileReport extends AbstractReport {

    /**
     * Measured in characters of text passed to addInfo, not in bytes on disk.
     */
    public static final int Max_Size = 5 * 1024 * 1024;
    protected String m_plugin;
    protected String m_process;
    protected FileWriter m_writer;
    protected int m_length = 0;

    public FileReport(String process, String plugin) {
        // With a null process nothing is set up and m_writer stays null, so addInfo discards every
        // line.
        if (process != null) {
            m_process = process;
            m_plugin = plugin;
            File p = new File("/sdcard/tesly/bug/");
            p.mkdirs();
            createNewWriterIfNeeded(true);
        }
    }

    public FileReport(String process) {
        this(process, null);
    }

    protected void createNewWriterIfNeeded(final boolean start) {
        // A start value of true forces a new file; otherwise a new file is made only past
        // Max_Size. m_length is reset before the task is queued, so repeated checks do not
        // schedule several rotations.
        if (m_length > Max_Size || start) {
            m_length = 0;
            ThreadPool.runFileIO(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (m_writer != null) {
                            try {
                                m_writer.close();
                            } catch (IOException e) {}
                        }
                        // For example, process "app" and plugin "cpu" give
                        // /sdcard/tesly/bug/app_cpu_<time>.log, and a null plugin drops the middle
                        // part.
                        String curFile = "/sdcard/tesly/bug/" + m_process;
                        if (m_plugin != null) {
                            curFile += "_" + m_plugin;
                        }
                        curFile += "_" + Utils.getBJTimeStr() + ".log";
                        File f = new File(curFile);
                        f.deleteOnExit();
                        f.createNewFile();
                        m_writer = new FileWriter(f);
                    } catch (Exception e) {
                        ErrorFileReport.e("Create log error: " + Log.getStackTraceString(e));
                        // After any failure there is no writer, and because m_length then stays at
                        // zero, no later rotation is triggered and addInfo drops text from then
                        // on.
                        m_writer = null;
                    }

                }
            });
        }
    }

    @Override
    public void addInfo(final String text) {
        // The check runs on the caller's thread, so text added before the file-opening task has
        // run is discarded rather than queued.
        if (text != null && m_writer != null) {
            ThreadPool.runFileIO(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Read once into a local so the null check and the write use the same
                        // writer even if the field is replaced or cleared meanwhile.
                        FileWriter writer = m_writer;
                        if (writer == null) {
                            return;
                        }
                        writer.write(text + "\n");
                        writer.flush();
                        m_length += text.length();
                    } catch (IOException e) {
                        ErrorFileReport.e("Write log error: " + Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    @Override
    public void addSeparator() {
        // The size check happens here, so a new file begins at a separator boundary.
        createNewWriterIfNeeded(false);
        super.addSeparator();
    }

    @Override
    public String addCapture(Activity act, View view, String fileName) {
        String fullName = null;
        if (act != null && null != view) {
            // The path is returned whether or not the screenshot succeeds, and null is returned
            // when act or view is null; act is only null-checked and never used.
            fullName = "/sdcard/tesly/bug/" + fileName + ".jpg";
            String filePath = fullName;
            Utils.takeScreenshot(view, filePath);
        }
        return fullName;
    }

    @Override
    public void close() {
        super.close();
        if (m_writer != null) {
            try {
                m_writer.close();
            } catch (IOException e) {}

            m_writer = null;
        }
    }
}

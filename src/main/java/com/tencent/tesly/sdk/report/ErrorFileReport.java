/*
 * Static debug and error log that sends each message to logcat under the TeslyMonitor tag and also
 * appends it to a timestamped .err file under /sdcard/tesly/bug/. The writer is opened lazily by a
 * ThreadPool task on the first d or e call, and again once more than 5 MB of text has been
 * counted. Messages logged before that task finishes reach only logcat, or the old file, because
 * the field still holds null or the previous writer. All state is static and shared between
 * callers and the pool task.
 */
package com.tencent.tesly.sdk.report;

import android.util.Log;

import com.tencent.tesly.sdk.utils.ThreadPool;
import com.tencent.tesly.sdk.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ErrorFileReport {

    private static FileWriter m_writer;
    private static String m_errFile = null;
    private static int m_length = 0;

    public static String getErrorFile() {
        return m_errFile;
    }

    protected static void createNewWriterIfNeeded() {
        // m_errFile gets a non-null placeholder before the task is scheduled, so later calls skip
        // this branch until the size limit is passed again. m_length counts only the message
        // characters, without the prefix or the newline.
        if (m_errFile == null || m_length > 5 * 1024 * 1024) {
            m_errFile = "";
            m_length = 0;
            ThreadPool.run(new Runnable() {
                @Override
                public void run() {
                    // The old writer is closed only after the replacement has been opened. If
                    // opening fails, the field becomes null but the old writer is still closed.
                    FileWriter old = m_writer;
                    try {
                        m_errFile = "/sdcard/tesly/bug/" + "Tesly_" + Utils.getBJTimeStr() + ".err";
                        File f = new File(m_errFile);
                        // The file is removed when the JVM exits normally.
                        f.deleteOnExit();
                        f.createNewFile();
                        m_writer = new FileWriter(f);
                    } catch (IOException e) {
                        Log.e("TeslyMonitor", "Create error log failed: " + e.toString());
                        m_writer = null;
                    }
                    if (old != null) {
                        try {
                            old.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }

    public static void d(String text) {
        if (text != null) {
            try {
                Log.d("TeslyMonitor", text);
                // Logcat output comes first, so the message is kept there even when no file writer
                // exists.
                createNewWriterIfNeeded();
                if (m_writer != null) {
                    m_writer.write("[debug] " + text + "\n");
                    m_writer.flush();
                    m_length += text.length();
                }
            } catch (IOException e) {
                Log.e("TeslyMonitor", "Write debug log failed: " + e.toString());
            }
        }
    }

    public static void e(String text) {
        if (text != null) {
            try {
                Log.e("TeslyMonitor", text);
                createNewWriterIfNeeded();
                if (m_writer != null) {
                    m_writer.write("[error] " + text + "\n");
                    m_writer.flush();
                    m_length += text.length();
                }
            } catch (IOException e) {
                Log.e("TeslyMonitor", "Write error log failed: " + e.toString());
            }
        }
    }

    /**
     * After close, d and e only write to logcat. m_errFile stays non-null and m_length no longer
     * grows, so no new writer is ever created.
     */
    public static void close() {
        if (null != m_writer) {
            try {
                m_writer.close();
            } catch (IOException e) {
            }

            m_writer = null;
        }
    }
}

/*
 * Finds a process name and a thread's stack for the monitor's reports. getProcessName first reads
 * /proc/<pid>/cmdline, which needs no context, and only then falls back to the activity manager's
 * list of running processes, which needs the context the monitor was started with.
 * getStackTraceStr searches a snapshot of all live threads by id and falls back to the main
 * looper's thread for id 1. Neither method throws when nothing is found; they give null or an
 * empty string.
 */
package com.tencent.tesly.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.tesly.sdk.TeslyMonitor;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Facts about processes and threads for the monitor's reports.
 */
public class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * The name of the process (its command line, e.g. "com.example:remote"); null if unknown.
     */
    public static String getProcessName(int pid) {
        // An empty or unreadable cmdline falls through to the activity manager lookup.
        String name = readCmdline(pid);
        if (name != null && name.length() > 0) {
            return name;
        }
        // Before the monitor has a context, or when no running process has this pid, the result is
        // null.
        Context context = TeslyMonitor.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The current stack of the thread with that id (1 = the main thread), one frame per line, or
     * all on one line (frames separated by spaces) for key:value reports. Empty if there is no
     * such thread.
     */
    public static String getStackTraceStr(long threadId, boolean oneLine) {
        Thread thread = null;
        StackTraceElement[] frames = null;
        // getAllStackTraces takes one snapshot of the live threads; the first entry whose id
        // matches is used.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey().getId() == threadId) {
                thread = entry.getKey();
                frames = entry.getValue();
                break;
            }
        }
        // The main thread is looked up again through the main looper when the snapshot has no
        // thread with id 1.
        if (thread == null && threadId == 1 && Looper.getMainLooper() != null) {
            thread = Looper.getMainLooper().getThread();
            frames = thread.getStackTrace();
        }
        if (frames == null) {
            return "";
        }
        String separator = oneLine ? " " : "\n";
        StringBuilder sb = new StringBuilder();
        // The thread name comes first, e.g. "main\nat a.B.c(B.java:10)", or "main at
        // a.B.c(B.java:10)" when oneLine is true.
        sb.append(thread.getName());
        for (StackTraceElement frame : frames) {
            sb.append(separator).append("at ").append(frame);
        }
        return sb.toString();
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // A single read of at most 256 bytes, so a longer command line is cut off.
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            // The arguments in cmdline are separated by NUL bytes; stopping at the first zero
            // keeps only the first one, e.g. "com.example:remote\0..." gives "com.example:remote".
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            // A process that no longer exists has no /proc entry, and the FileNotFoundException
            // lands here.
            return null;
        } finally {
            // Closing in finally releases the file on every path, including the early return for
            // an empty read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

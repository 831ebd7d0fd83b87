// Stand-in for RootTools 3.x: root detection, shells (normal and "su"), binaries in the app's files dir, and process helpers. Where there is no su binary or su refuses, it reports no root.
package com.stericson.RootTools;

import android.content.Context;
import android.util.Log;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class RootTools {
    private static final String TAG = "RootTools";
    /** Where an Android device keeps su (the host's PATH is not searched: the app runs as on a device). */
    private static final String[] SU_DIRS = {"/sbin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/su/bin/",
            "/vendor/bin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/"};

    private static Shell rootShell;
    private static Shell normalShell;

    private RootTools() {
    }

    /** Whether an su binary exists in the places an Android device keeps it. */
    public static boolean isRootAvailable() {
        for (String dir : SU_DIRS) {
            if (new File(dir, "su").isFile()) {
                return true;
            }
        }
        return false;
    }

    /** Whether su grants this app root: runs "id" through su and looks for uid=0. */
    public static boolean isAccessGiven() {
        if (!isRootAvailable()) {
            return false;
        }
        CommandCapture id = new CommandCapture(0, "id");
        try {
            Process p = new ProcessBuilder("su", "-c", "id").redirectErrorStream(true).start();
            p.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                id.commandOutput(0, line);
            }
            reader.close();
            p.waitFor();
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        }
        return id.toString().contains("uid=0");
    }

    /**
     * The shared root or normal shell, opened if none is open. A root shell without root access
     * throws RootDeniedException; timeout (ms) is how long opening may take.
     */
    public static synchronized Shell getShell(boolean root, int timeout)
            throws IOException, TimeoutException, RootDeniedException {
        if (root) {
            if (rootShell == null || rootShell.isClosed()) {
                if (!isAccessGiven()) {
                    throw new RootDeniedException("Root Access Denied");
                }
                rootShell = new Shell(true);
            }
            return rootShell;
        }
        if (normalShell == null || normalShell.isClosed()) {
            normalShell = new Shell(false);
        }
        return normalShell;
    }

    /** Closes both shells; commands already given to them still run, later calls get new shells. */
    public static synchronized void closeAllShells() throws IOException {
        if (rootShell != null) {
            rootShell.close();
            rootShell = null;
        }
        if (normalShell != null) {
            normalShell.close();
            normalShell = null;
        }
    }

    /**
     * Copies with cp (cat when cp fails) in a root shell; remountAsRw first remounts the
     * destination's file system read-write. Without root access it copies nothing and returns
     * false.
     */
    public static boolean copyFile(String source, String destination, boolean remountAsRw,
                                   boolean preserveFileAttributes) {
        try {
            Shell shell = getShell(true, 10000);
            if (remountAsRw) {
                String mountPoint = mountPointOf(destination);
                if (mountPoint != null) {
                    waitFor(shell.add(new CommandCapture(0, "mount -o remount,rw " + quote(mountPoint))));
                }
            }
            CommandCapture cp = new CommandCapture(0, "cp " + (preserveFileAttributes ? "-fp " : "-f ")
                    + quote(source) + " " + quote(destination));
            waitFor(shell.add(cp));
            if (cp.getExitCode() == 0) {
                return true;
            }
            CommandCapture cat = new CommandCapture(0, "cat " + quote(source) + " > " + quote(destination));
            waitFor(shell.add(cat));
            return cat.getExitCode() == 0;
        } catch (Exception e) {
            Log.w(TAG, "copyFile failed: " + e);
            return false;
        }
    }

    /**
     * Writes the raw resource sourceId to the app's files dir as binaryName (unless an identical
     * file is there) and makes it executable by the owner only.
     */
    public static boolean installBinary(Context context, int sourceId, String binaryName) {
        File target = new File(context.getFilesDir(), binaryName);
        try {
            byte[] content = readAll(context.getResources().openRawResource(sourceId));
            if (!target.isFile() || !Arrays.equals(content, readAll(new FileInputStream(target)))) {
                OutputStream out = new FileOutputStream(target);
                try {
                    out.write(content);
                } finally {
                    out.close();
                }
            }
            target.setReadable(false, false);
            target.setWritable(false, false);
            target.setExecutable(false, false);
            return target.setReadable(true, true) && target.setWritable(true, true)
                    && target.setExecutable(true, true);
        } catch (Exception e) {
            Log.w(TAG, "installBinary " + binaryName + " failed: " + e);
            return false;
        }
    }

    /** Whether binaryName is installed in the app's files dir. */
    public static boolean hasBinary(Context context, String binaryName) {
        return new File(context.getFilesDir(), binaryName).isFile();
    }

    /**
     * Starts the installed binary with parameter in the background: in the root shell when root
     * is granted, else in the normal shell.
     */
    public static void runBinary(Context context, String binaryName, String parameter) {
        String path = new File(context.getFilesDir(), binaryName).getAbsolutePath();
        CommandCapture command = new CommandCapture(0, quote(path) + (parameter == null ? "" : " " + parameter));
        try {
            Shell shell;
            try {
                shell = getShell(true, 10000);
            } catch (RootDeniedException e) {
                Log.w(TAG, "no root access, running " + binaryName + " without root");
                shell = getShell(false, 10000);
            }
            shell.add(command);
        } catch (Exception e) {
            Log.w(TAG, "runBinary " + binaryName + " failed: " + e);
        }
    }

    /** Whether a process of that name (its command's file name) is running. */
    public static boolean isProcessRunning(String processName) {
        return !pidsOf(processName).isEmpty();
    }

    /**
     * Kills (SIGKILL) every process of that name, through the root shell when root is granted.
     * Returns whether any was found and the kill succeeded.
     */
    public static boolean killProcess(String processName) {
        List<String> pids = pidsOf(processName);
        if (pids.isEmpty()) {
            return false;
        }
        StringBuilder cmd = new StringBuilder("kill -9");
        for (String pid : pids) {
            cmd.append(' ').append(pid);
        }
        try {
            Shell shell;
            try {
                shell = getShell(true, 10000);
            } catch (RootDeniedException e) {
                shell = getShell(false, 10000);
            }
            CommandCapture kill = new CommandCapture(0, cmd.toString());
            waitFor(shell.add(kill));
            return kill.getExitCode() == 0;
        } catch (Exception e) {
            Log.w(TAG, "killProcess " + processName + " failed: " + e);
            return false;
        }
    }

    private static List<String> pidsOf(String processName) {
        List<String> pids = new ArrayList<String>();
        if (processName == null || processName.length() == 0) {
            return pids;
        }
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return pids;
        }
        for (File entry : entries) {
            String pid = entry.getName();
            if (!pid.matches("\\d+")) {
                continue;
            }
            String name = readFirstArg(new File(entry, "cmdline"));
            if (name == null || name.length() == 0) {
                name = readLine(new File(entry, "comm"));
            }
            if (name == null) {
                continue;
            }
            String base = name.substring(name.lastIndexOf('/') + 1);
            if (processName.equals(name) || processName.equals(base)) {
                pids.add(pid);
            }
        }
        return pids;
    }

    private static String readFirstArg(File cmdline) {
        try {
            byte[] data = readAll(new FileInputStream(cmdline));
            int end = 0;
            while (end < data.length && data[end] != 0) {
                end++;
            }
            return new String(data, 0, end, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static String readLine(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                return line == null ? null : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The longest mount point in /proc/mounts that contains path. */
    private static String mountPointOf(String path) {
        String best = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(" ");
                    if (parts.length < 2) {
                        continue;
                    }
                    String mp = parts[1];
                    boolean contains = path.equals(mp) || path.startsWith(mp.endsWith("/") ? mp : mp + "/");
                    if (contains && (best == null || mp.length() > best.length())) {
                        best = mp;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        return best;
    }

    private static void waitFor(Command command) throws InterruptedException {
        synchronized (command) {
            while (!command.isFinished()) {
                command.wait(500);
            }
        }
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

package com.tencent.tesly.e.logcat;

import com.tencent.tesly.util.RootUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Running commands through su: whether it can be used, and how to stop such a command.
 */
public class RootHelper {

	private RootHelper() {
	}

	/**
	 * True when su cannot be used (no root, or root access not given).
	 */
	public static boolean isSuDisabled() {
		return !RootUtil.checkRoot(true);
	}

	/**
	 * Stops a su shell and what it runs: the commands started by the shell run as root, so they
	 * are killed through su first; then the shell itself is destroyed.
	 */
	public static void killSuProcess(Process process) {
		if (process == null) {
			return;
		}
		int pid = getPid(process);
		if (pid > 0) {
			for (String child : getChildPids(pid)) {
				RootUtil.killProcessByPid(child, true);
			}
		}
		process.destroy();
	}

	/**
	 * The process id of a started process, or -1 when the platform does not expose it.
	 */
	private static int getPid(Process process) {
		try {
			Field field = process.getClass().getDeclaredField("pid");
			field.setAccessible(true);
			return field.getInt(process);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The ids of the processes whose parent is the given one (read from /proc/&lt;pid&gt;/stat).
	 */
	private static List<String> getChildPids(int parentPid) {
		List<String> children = new ArrayList<String>();
		File[] entries = new File("/proc").listFiles();
		if (entries == null) {
			return children;
		}
		for (File entry : entries) {
			String name = entry.getName();
			if (!name.matches("\\d+")) {
				continue;
			}
			String stat = readFirstLine(new File(entry, "stat"));
			if (stat == null) {
				continue;
			}
			// "pid (comm) state ppid ...": the command name may hold spaces, so read after ')'.
			int close = stat.lastIndexOf(')');
			if (close < 0) {
				continue;
			}
			String[] fields = stat.substring(close + 1).trim().split("\\s+");
			if (fields.length > 1 && fields[1].equals(String.valueOf(parentPid))) {
				children.add(name);
			}
		}
		return children;
	}

	private static String readFirstLine(File file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}

/*
 * Wraps root-tool calls to run shell commands, install and run bundled binaries, and kill
 * processes, picking a root or plain shell for each call. Root status is probed once and cached in
 * static flags until resetRootCheck clears the probe flag. Each runCommand overload ends in the
 * Command-based one, which only queues the command on a shell and returns, so output and
 * completion come back through the Command object itself. Errors from a shell are logged and end
 * the command with "exception" instead of reaching the caller.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class ShellUtil {
	private static boolean isChecked = false; // 是否检测过root权限了
	private static boolean isAppRooted = false;
	private static boolean isDeviceRooted = false;

	public static boolean isAppRooted(boolean checkAppRoot) {
		// The flag is set before probing, so if both probes throw, later calls return the cached
		// false values without retrying until resetRootCheck.
		if (!isChecked) {
			isChecked = true;
			try {
				isDeviceRooted = RootTools.isRootAvailable();
			} catch (Exception e) {
			}
			try {
				isAppRooted = RootTools.isAccessGiven();
			} catch (Exception e) {
			}
		}
		// true asks whether this app was granted root; false asks only whether root exists on the
		// device.
		return checkAppRoot ? isAppRooted : isDeviceRooted;
	}

	/**
	 * 异步执行命令,命令执行超时为10秒
	 * */
	public static void runCommand(String fullCommand, boolean isSU) {
		runCommand(fullCommand, isSU, 10000);
	}

	/**
	 * 异步执行命令,命令执行超时为timeout_milliseconds毫秒
	 * */
	public static void runCommand(String fullCommand, boolean isSU, int timeout_milliseconds) {
		// The command gets id 0, and callers of this overload receive no reference to it, so its
		// captured output cannot be read from here.
		Command command = new CommandCapture(0, fullCommand);
		runCommand(command, isSU, timeout_milliseconds);
	}

	/**
	 * 异步执行命令,命令执行超时为timeout_milliseconds毫秒
	 * */
	public static void runCommand(Command command, boolean isSU, int timeout_milliseconds) {
		LogUtils.d(command.getCommand());
		// The plain shell below is used for a root request only when the cached check says the app
		// lacks root; an exception on the root path ends the command and returns without trying
		// the plain shell.
		if (isSU) {
			try {
				if (isAppRooted(true)) {
					RootTools.getShell(true, timeout_milliseconds).add(command);
					return;
				}
			} catch (TimeoutException e) {
				LogUtils.e(Log.getStackTraceString(e));
				command.terminate("exception");
				return;
			} catch (IOException e) {
				LogUtils.e(Log.getStackTraceString(e));
				command.terminate("exception");
				return;
			} catch (RootDeniedException e) {
				LogUtils.e(Log.getStackTraceString(e));
				command.terminate("exception");
				return;
			} catch (Exception e) {
				LogUtils.e(Log.getStackTraceString(e));
				command.terminate("exception");
				return;
			}
		}
		// 没有root权限时用普通shell执行
		try {
			RootTools.getShell(false, timeout_milliseconds).add(command);
		} catch (TimeoutException e) {
			LogUtils.e(Log.getStackTraceString(e));
			command.terminate("exception");
		} catch (IOException e) {
			LogUtils.e(Log.getStackTraceString(e));
			command.terminate("exception");
		} catch (RootDeniedException e) {
			LogUtils.e(Log.getStackTraceString(e));
			command.terminate("exception");
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
			command.terminate("exception");
		}

	}

	public static boolean installBinary(Context context, int resid, String installName) {
		return RootTools.installBinary(context, resid, installName);
	}

	public static void runBinary(Context context, String binaryname, String parameters) {
		LogUtils.d(binaryname + " " + parameters);
		RootTools.runBinary(context, binaryname, parameters);
	}

	public static boolean hasBinary(Context context, String binaryname) {
		return RootTools.hasBinary(context, binaryname);
	}

	public static void killProcessWithSig(String pid, boolean isSU) {
		// A null or empty pid is ignored; otherwise SIGINT is sent with the default 10-second
		// timeout, while killProcess sends the default signal with a 1-second timeout.
		if (pid != null && !pid.equals("")) {
			String command = "kill -SIGINT " + pid;
			runCommand(command, isSU);
			LogUtils.d(command);
		}
	}

	public static void killProcess(String pid, boolean isSU) {
		if (pid != null && !pid.equals("")) {
			String command = "kill " + pid;
			runCommand(command, isSU, 1000);
			LogUtils.d(command);
		}
	}

	public static void killProcessByName(String pname) {
		LogUtils.d("killProcessByName");
		RootTools.killProcess(pname);
	}

	public static void resetRootCheck() {
		// Only the probe flag is cleared; the old cached values stay until the next isAppRooted
		// call probes again and overwrites them.
		isChecked = false;
	}
}

/*
 * Records device logs into a per-bug .tesly.log file. start picks the file and, unless the system
 * mode is set, launches a background logcat writing to it and records its pid. stop kills that pid
 * in monitor mode, then appends a one-shot dump of the chosen buffers. If the file is still
 * missing or under 1000 bytes, stop rewrites it by reading logcat output directly. The file and
 * pid fields carry state from start to stop, so stop falls back to a fresh default file when start
 * never set one.
 */
package com.tencent.tesly.plugins.logcat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ShellUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogcatPlugin implements IPlugin {
	public final static String binary = "logcat";

	public final static String ext = ".tesly.log";
	public final static String LOGCAT_FILE_BUFFER_FLAG = "logcat_buffer_";
	/**
	 * Process id found by getPid, read by stop to kill the background logcat; null until found and
	 * after the kill.
	 */
	private String pid;



	private String file;

	public String getLogcatFileName() {
		return file;
	}

	@Override
	public void start(Context context) {
		LogUtils.d("logcat start");

		// Kept in the field so stop and catLogByStd write to the same file.
		file = FileUtil.getDefaultBugFile(context,ext);

		String settings = SettingUtil.getSettingLogcatMode(context);
		String monitor = context.getString(R.string.settings_option_logcat_mode_system);
		
		if (settings.equals(monitor)) {
			// In system mode no live logcat runs; the file only gets a placeholder line.
			ShellUtil.runCommand("echo 'null' > " + file, false, 10000);
		} else {
			String cmd = "logcat";
			cmd += getLogParams(context);
			cmd += " -v time > " + file;
			
			ShellUtil.runCommand(cmd, needRoot(), 1000);
			try {
				
				RootTools.closeAllShells();
			} catch (IOException e) {
				LogUtils.e(Log.getStackTraceString(e));
			}
			
			//get logcat process id to make sure destroy the process when stop 
			getPid(context);
		}
	}

	@Override
	public void stop(Context context) {
		LogUtils.d("logcat stop");
		
		// Covers stop being called without a prior start, or after a start that left no file name.
		if(file == null || "".equals(file) ){
			file = FileUtil.getDefaultBugFile(context,ext);
		}
		
		FileUtil.deleteOldFile(context, ext , file, LOGCAT_FILE_BUFFER_FLAG );

		String settings = SettingUtil.getSettingLogcatMode(context);
		String monitor = context
				.getString(R.string.settings_option_logcat_mode_monitor);
		if (settings.equals(monitor)) {
			ShellUtil.killProcess(pid, needRoot());
			pid = null;
		}

		String param = "logcat";

		param += getLogParams(context);
		param += " -v time -d";
		
		catLogByStd(param);
		
		// The direct-read fallback runs when the shell dump left no file or one under 1000 bytes;
		// it overwrites rather than appends.
		if(!FileUtils.getInstance().exists(file) ||FileUtil.getFileSize(file) < 1000){
			catLogByBuffer(param,file);
		}
		
		try {
			RootTools.closeAllShells();
		} catch (IOException e) {
			LogUtils.e(Log.getStackTraceString(e));
		}

	}

	/**
	 * Root is used on API 16 (Jelly Bean) and above.
	 */
	public static boolean needRoot() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		return (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) ? true
				: false;
	}

	public static boolean isAvailable() {
		String path;
		path = "/dev/log/main";

		return FileUtils.getInstance().exists(path);
	}

	/**
	 * look up the pid of the running logcat process and store it
	 */
	private void getPid(Context context) {

		StringBuffer sb = new StringBuffer();

		sb.append(context.getFilesDir());
		sb.append(File.separator);
		sb.append("busybox pidof logcat");

		// For each non-empty output line, pid takes its first space-separated token, e.g. "1234
		// 5678" gives "1234".
		ShellUtil.runCommand(new Command(0, sb.toString()) {

			@Override
			public void commandOutput(int id, String line) {

				if (line != null && !line.equals("")) {
					String[] arrays = line.split(" ");
					pid = arrays[0];
				}
			}

			@Override
			public void commandTerminated(int id, String reason) {
				LogUtils.d("commandTerminated");
			}

			@Override
			public void commandCompleted(int id, int exitcode) {
				LogUtils.d("commandCompleted");
			}
		}, true, 10000);

	}

	private String getLogParams(Context context) {
		StringBuffer sb = new StringBuffer();

		boolean isMainSelected = SettingUtil.getSettingLogcatBufferMain(context);
		boolean isSystemSelected = SettingUtil.getSettingLogcatBufferSystem(context);
		boolean isEventsSelected = SettingUtil.getSettingLogcatBufferEvents(context);
		boolean isRadioSelected = SettingUtil.getSettingLogcatBufferRadio(context);


		if (isMainSelected) {
			sb.append(" -b main");
		}

		if (isSystemSelected) {
			sb.append(" -b system");
		}

		if (isEventsSelected) {
			sb.append(" -b events");
		}
		if (isRadioSelected) {
			sb.append(" -b radio");
		}

		// With no buffer chosen the main and system buffers are used; e.g. only main and radio
		// chosen gives " -b main -b radio".
		if ((!isMainSelected) && (!isSystemSelected)
				&& (!isEventsSelected) && (!isRadioSelected)) {
			sb.append(" -b main -b system");

		}

		return sb.toString();
	}

	private void catLogByStd(String param) {
		StringBuffer sb = new StringBuffer();

		sb.append(param);
		sb.append(" >> ");
		sb.append(file);

		CommandCapture command = new CommandCapture(0, sb.toString());

		ShellUtil.runCommand(command, needRoot(), 1000);

		long startTime = System.currentTimeMillis();

		while (!command.isFinished()) {
			synchronized (command) {
				try {
					command.wait(500);
				} catch (Exception e) {
					LogUtils.e(Log.getStackTraceString(e));
				}
				long endTime = System.currentTimeMillis();

				// Integer division by 30000 means the dump is terminated once 60 seconds have
				// passed: 59999 ms gives 1, 60000 ms gives 2.
				long seconds = (endTime - startTime) / (30 * 1000);
				if (seconds > 1) {
					// the dump has been running too long, terminate it
					command.terminate("exit");

				}
			}
		}

	}

	private void catLogByBuffer(String param,String file) {

		Process proc = null;
		BufferedReader br = null;
		FileWriter fw = null;

		// Splits on single spaces, e.g. "logcat -b main -v time -d" becomes six arguments for
		// RuntimeHelper.exec.
		String[] command = param.split(" ");

		List<String> arrays = new ArrayList<String>(Arrays.asList(command));

		LogUtils.d("catLogByBuffer " +file );
		try {

			proc = RuntimeHelper.exec(arrays);

			br = new BufferedReader(new InputStreamReader(
					proc.getInputStream()), 8192);

			// FileWriter without append truncates the file, replacing what catLogByStd wrote.
			fw = new FileWriter(file);

			String line;
			while ((line = br.readLine()) != null) {
				fw.write(line);
				fw.write("\n");
			}

			fw.flush();

		} catch (IOException e) {
			LogUtils.e(Log.getStackTraceString(e));
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
		} finally {
			// Reader, writer and process are released even when reading failed.
			try {
				
				if(br != null){
					br.close();
				}

				if(fw != null){
					fw.close();
				}
				
				if(proc != null){
					RuntimeHelper.destroy(proc);
				}
				
			} catch (IOException e) {
				LogUtils.e(Log.getStackTraceString(e));
			} catch (Exception e) {
				LogUtils.e(Log.getStackTraceString(e));
			}
		}

	}

}

/*
 * Captures the device log for a capture session as a plugin. start creates the log file and,
 * unless the logcat mode setting equals the system option, launches a logcat that streams into it
 * and looks up its pid. stop kills that logcat only in monitor mode, then appends a one-shot dump
 * of the same buffers. If the file is still missing or under 1000 bytes, the dump is re-read
 * through a directly spawned process and written over the file. logFilePath and logcatPid carry
 * state from start to stop on the same instance.
 */
package com.tencent.tesly.e.logcat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.TeslyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogcatCollector implements Plugin {
	/**
	 * Set asynchronously by fetchLogcatPid's output callback, and cleared after the kill in stop.
	 */
	private String logcatPid;
	private String logFilePath;

    public String getLogFilePath() {
        return logFilePath;
    }
    @Override
    public void start(Context context) {
		TeslyLog.debugLog("logcat start");
		// Each session gets a fresh .tesly.log file in the tesly_system_log folder.
		String logFileName = AppFileUtils.buildPathAndCreateDir(context, "tesly_system_log", ".tesly.log");
		logFilePath = logFileName;
		
		String collectDeviceLogFlag = AccountUtil.getLogcatMode(context);
		//判断是否需要采集系统日志
		if(collectDeviceLogFlag.equals(context.getString(R.string.settings_option_logcat_mode_system))) {
			//不需要采集系统log 这里使用echo命令快速生成占位文件
			RootUtil.runCommandWithTimeout("echo 'null' > "+logFileName, false, 10000);
		} else {
			//记录日志的开始
			String logcatArgs = buildBufferArgs(context);
			// Example: with main and events enabled this becomes logcat -b main -b events -v time
			// > file. Without -d, logcat keeps running and streaming into the file.
			String command = "logcat" + logcatArgs + " -v time > " + logFileName;
			RootUtil.runCommandWithTimeout(command, supportsLogcatPid(), 1000);
			try {
				RootTools.closeAllShells();
			} catch (IOException e) {
				TeslyLog.errorLog(Log.getStackTraceString(e));
			}
			//获取LogcatPid
			fetchLogcatPid(context);
		}
    }
    @Override
    public void stop(Context context) {
		TeslyLog.debugLog("logcat stop");
		// If start never ran, stop() still gets a fresh log file path.
		if(TextUtils.isEmpty(logFilePath)) {
			String logFileName = AppFileUtils.buildPathAndCreateDir(context, "tesly_system_log", ".tesly.log");
			logFilePath = logFileName;
		}
		// Passes this session's path as the one .tesly.log file to keep.
		AppFileUtils.deleteFilesWithExtExcept(context, ".tesly.log", logFilePath, "logcat_buffer_");		
		String collectDeviceLogFlag = AccountUtil.getLogcatMode(context);
		// Only in monitor mode is the pid killed and cleared.
		if(collectDeviceLogFlag.equals(context.getString(R.string.settings_option_logcat_mode_monitor))) {
			//杀死进程
		    RootUtil.killProcessByPid(logcatPid, supportsLogcatPid());
		    logcatPid = null;
		}
		String logcatArgs = buildBufferArgs(context);
        // The -d option makes logcat dump the current buffers and exit, so this command finishes
        // on its own.
        String command = "logcat" + logcatArgs + " -v time -d" ;
        //执行命令
        runLogcatCommand(command);
        //写入日志文件失败,尝试从buffer中读取
        if(!FileUtils.getInstance().exists(logFilePath) || AppFileUtils.getFileLength(logFilePath) < 1000) {
            // The threshold is 1000 bytes: e.g. a file holding only the placeholder written in
            // start counts as failed, and the fallback then overwrites it instead of appending.
            copyLogcatBuffer(command, logFilePath);
        }
        try {
            //资源回收
			RootTools.closeAllShells();
		} catch (IOException e) {
            TeslyLog.errorLog(Log.getStackTraceString(e));
		}

    }

	public static boolean supportsLogcatPid() {
		// Means API level 16 and above. The result is passed as the boolean flag to RootUtil's
		// shell and kill calls.
		boolean supportsLogcatPid = (Build.VERSION.SDK_INT >= 16);
		return supportsLogcatPid;
	}

	public static boolean hasMainLogDevice() {
		FileUtils fileUtils = FileUtils.getInstance();
		return fileUtils.exists("/dev/log/main");
	}

	/**
	 * 获取LogcatPrc的Pid
	 * 异步回调
	 */
	private void fetchLogcatPid(final Context context) {
		// Expects a busybox binary in the app's files directory; pidof prints the matching pids
		// separated by spaces.
		String pidCommand = context.getFilesDir() + File.separator + "busybox pidof logcat";
		Command pidCmd = new Command(0, new String[]{pidCommand}) {
			@Override
			public void commandOutput(int id, String line) {
				if (line != null && !line.equals("")) {
					// Only the first pid is kept, e.g. output 1234 5678 yields 1234.
					logcatPid = line.split(" ")[0];
				}
			}

			@Override
			public void commandTerminated(int id, String reason) {
				TeslyLog.debugLog("commandTerminated");
			}

			@Override
			public void commandCompleted(int id, int exitCode) {
				TeslyLog.debugLog("commandCompleted");
			}
		};
		RootUtil.runCommandInShell(pidCmd, true , 10000);
	}

    private String buildBufferArgs(Context context) {
        StringBuffer bufferBuf = new StringBuffer();
        boolean displayMain = AccountUtil.isMainBufferEnabled(context);
        boolean displaySystem = AccountUtil.isSystemBufferEnabled(context);
        boolean displayEvents = AccountUtil.isEventsBufferEnabled(context);
        boolean displayRadio =  AccountUtil.isRadioBufferEnabled(context);

        // Each flag adds a -b option with a leading space, so the string appends straight after
        // logcat.
        if (displayMain) {
            bufferBuf.append(" -b main");
        }
        if (displaySystem) {
            bufferBuf.append(" -b system");
        }
        if (displayEvents) {
            bufferBuf.append(" -b events");
        }
        if (displayRadio) {
            bufferBuf.append(" -b radio");
        }
        //默认加入main和system
        if(!displayMain && !displaySystem && !displayEvents && !displayRadio) {
            // With no buffer enabled the result is -b main -b system, so logcat never runs with an
            // empty buffer list.
            bufferBuf.append(" -b main -b system");
        }
        return bufferBuf.toString();
    }
    
    //使用 buffer-reader的方式采集
    private void copyLogcatBuffer(String command, String filePath) {
		Process process = null;
		BufferedReader br = null;
    	FileWriter fw = null;
        try {
            TeslyLog.debugLog("catLogByBuffer " + filePath);
            // Splitting on single spaces turns logcat -b main -v time -d into six arguments, which
            // ProcessUtils joins back for su or passes as argv.
            String[] array = command.split(" ");
            List<String> cmdList = new ArrayList<String>(Arrays.asList(array));
            process = ProcessUtils.execCommand(cmdList);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            // FileWriter without append replaces whatever the file held.
            fw = new FileWriter(filePath);
            String str = null;
            while((str = br.readLine()) != null){
                fw.write(str);
                fw.write("\n");
            }
            fw.flush();
        } catch (IOException e) {
        	TeslyLog.errorLog(Log.getStackTraceString(e));
        } catch (Exception e) {
        	TeslyLog.errorLog(Log.getStackTraceString(e));
		} finally {
            // Reader and writer are closed before the process is destroyed. Any exception is only
            // logged, so the caller continues.
            try {
            	if(null != br) {
            		br.close();
            	}
                if(null != fw) {
                	fw.close();
                }
                if(null != process) {
                    ProcessUtils.destroyProcess(process);
                }
            } catch (IOException e) {
            	TeslyLog.errorLog(Log.getStackTraceString(e));
            } catch (Exception e) {
            	TeslyLog.errorLog(Log.getStackTraceString(e));
			}
        }
    }

	/**
	 * 执行Logcat命令
     */
    private void runLogcatCommand(String command) {
        // Appends, so the output from the logcat started in start is kept.
        String newCommand = command + " >> " + logFilePath;
		final CommandCapture commandCap = new CommandCapture(0, new String[]{newCommand});
		
	    RootUtil.runCommandInShell(commandCap, supportsLogcatPid(), 1000);
	    
	    long startTime = System.currentTimeMillis();
	    int _30s = 30 * 1000;
		while(!commandCap.isFinished()) {
			synchronized (commandCap) {
				try {
					//阻塞0.5秒
					commandCap.wait(500);
				} catch (Exception e) {
					TeslyLog.errorLog(Log.getStackTraceString(e));
				}
				long currentTime = System.currentTimeMillis();
				//logcat运行约60s后强制结束 防止卡死
				long elapse = (currentTime - startTime) / _30s;
				// With integer division, elapse is 0 before 30 s, 1 until just under 60 s, and 2
				// at 60 s, when the command is terminated.
				if(elapse > 1 ) {
					commandCap.terminate("exit");
				}
			}
		}
    }

}

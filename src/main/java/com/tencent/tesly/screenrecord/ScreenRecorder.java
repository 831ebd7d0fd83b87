/*
 * A capture plugin that records the screen with the shell screenrecord command. start picks a
 * timestamped video path and then, on a background thread, launches the recorder and looks up its
 * process id. stop deletes other video files, interrupts the recorder by that pid, and removes
 * videos from the bug folder unless the user keeps files. outputPath and recorderPid are shared
 * between start and stop. recorderPid is filled in by the pid query's output callback, so stop has
 * a pid only after that query has answered.
 */
package com.tencent.tesly.screenrecord;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;
import java.io.IOException;

public class ScreenRecorder implements Plugin {

    /** 录屏是否禁用 */
    private boolean disabled = true;

    private String outputPath;
    private String recorderPid;

    @Override
    public void start(final Context context) {
        // While disabled is true, start and stop both return here. The field starts true and
        // nothing in this class changes it.
        if (disabled) {
            return;
        }

        TeslyLog.debugLog("screenrecord start");
        // The same semicolon-separated extension list is used in stop and in isVideoFile.
        outputPath = AppFileUtils.buildTimestampedPath(context, ".mp4;.3gp;.rmvb;.mkv");

        final String command = "screenrecord " + outputPath;

        new Thread() {
            @Override
            public void run() {
                // The recorder is launched off the main thread with a 1000 ms timeout argument.
                // The pid query starts only after this call returns and the shells are closed.
                RootUtil.runCommandWithTimeout(command, true, 1000);
                try {
                    RootTools.closeAllShells();
                } catch (IOException e) {
                    TeslyLog.errorLog(Log.getStackTraceString(e));
                }
                queryPid(context);
            }
        }.start();
    }

    @Override
    public void stop(Context context) {
        if (disabled) {
            return;
        }

        TeslyLog.debugLog("screenrecord stop");

        AppFileUtils.deleteOtherFilesWithExt(context, ".mp4;.3gp;.rmvb;.mkv", outputPath);

        // recorderPid is still null if the pid query has produced no output yet.
        RootUtil.killProcessSigint(recorderPid, true);
        if (!AccountUtil.isKeepFiles(context)) {
            FileUtils.getInstance().deleteFileByExt(AppFileUtils.getBugDir(context), ".mp4;.3gp;.rmvb;.mkv");
        }
    }

    /**
     * 查询 screenrecord 进程的 pid
     */
    private void queryPid(final Context context) {
        final String pcmd = context.getFilesDir() + File.separator + "busybox pidof screenrecord";

        Command command = new Command(0, new String[] { pcmd }) {
            @Override
            public void commandOutput(int id, String line) {
                // Only the first space-separated value is kept, so for "1234 5678" recorderPid
                // becomes "1234".
                if (line != null && !line.equals("")) {
                    String[] comInfo = line.split(" ");
                    recorderPid = comInfo[0];
                }
            }

            @Override
            public void commandTerminated(int id, String reason) {
                TeslyLog.debugLog("commandTerminated");
            }

            @Override
            public void commandCompleted(int id, int code) {
                TeslyLog.debugLog("commandCompleted");
            }
        };

        RootUtil.runCommandInShell(command, true, 10000);
    }

    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Matching ignores case, so "clip.MP4" counts. A null or empty path returns false.
        String[] exts = ".mp4;.3gp;.rmvb;.mkv".split(";");
        String lowerCase = path.toLowerCase();
        for (String ext : exts) {
            if (lowerCase.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

}

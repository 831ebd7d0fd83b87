/*
 * Records the screen by running the screenrecord tool in a root shell on a background thread,
 * writing to a new file in the bug directory. Once that command returns, the worker closes the
 * open shells and runs busybox pidof so that pid holds the recorder's process id. stop uses the
 * shared file and pid fields to delete older recordings and signal the recorder, so it relies on
 * that lookup having already filled in pid. Both start and stop do nothing unless isPause is
 * false.
 */
package com.tencent.tesly.plugins.screenrecord;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ShellUtil;

import java.io.File;
import java.io.IOException;

public class ScreenRecordPlugin implements IPlugin {
    public static final String binary = "screenrecord";

    /**
     * Several video extensions joined by semicolons; the file helpers below always receive it as
     * one string.
     */
    public static final String ext = ".mp4;.3gp;.rmvb;.mkv";

    private String file;

    private String pid;

    /**
     * Guards both start and stop: each acts only while this is false.
     */
    private boolean isPause = true;

    @Override
    public void start(final Context context) {
        if(!isPause) {
            LogUtils.d("screenrecord start");

            file = FileUtil.getDefaultBugFile(context, ScreenRecordPlugin.ext);

            final String cmd = ScreenRecordPlugin.binary + " " + file;

            new Thread() {
                @Override
                public void run() {
                    ShellUtil.runCommand(cmd, true, 1000);
                    try {
                        // Shells are closed only after the recorder command returns, and the pid
                        // lookup comes after that.
                        RootTools.closeAllShells();
                    } catch (IOException e) {
                        LogUtils.e(Log.getStackTraceString(e));
                    }
                    getPid(context);
                }
            }.start();
        }
    }

    @Override
    public void stop(Context context) {
        if(!isPause) {
            LogUtils.d("screenrecord stop");

            FileUtil.deleteOldFile(context, ScreenRecordPlugin.ext, file);

            ShellUtil.killProcessWithSig(pid, true);

            // The tcpdump setting decides this: when it reads false, files matching ext in the
            // default bug path are removed.
            if (!SettingUtil.getSettingTcpdumpStatus(context)) {
                FileUtils.getInstance().deleteFileByExt(FileUtil.getDefaultBugPath(context), ScreenRecordPlugin.ext);
            }
        }
    }

    private void getPid(Context context) {
        // Builds "<filesDir>/busybox pidof screenrecord", so busybox must already be in the app's
        // files directory.
        String cmd = context.getFilesDir() + File.separator + "busybox pidof " + ScreenRecordPlugin.binary;
        ShellUtil.runCommand(new Command(0, new String[] {cmd}) {
            @Override
            public void commandOutput(int id, final String line) {
                if(line != null && !line.equals("")) {
                    // pidof prints space-separated ids; only the first is kept, so "1234 5678"
                    // gives pid "1234".
                    pid = line.split(" ")[0];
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
        }, true, 10 * 1000);
    }
}

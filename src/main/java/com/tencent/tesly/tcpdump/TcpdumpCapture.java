/*
 * A capture plugin that records network packets with a tcpdump binary installed from the app's raw
 * resources. start writes to a timestamped .pcap path on a background thread and leaves out
 * traffic to the app's server host. stop kills every tcpdump process through busybox and deletes
 * the capture files unless the user keeps files.
 */
package com.tencent.tesly.tcpdump;

import android.content.Context;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;

/**
 * 通过 tcpdump 抓包的插件
 */
public class TcpdumpCapture implements Plugin {

    private String outputFile;

    public static void installTcpdump(Context context) {
        RootUtil.installBinary(context, R.raw.tcpdump, "tcpdump");
    }

    @Override
    public void start(final Context context) {
        TeslyLog.debugLog("tcpdump start");
        outputFile = AppFileUtils.buildTimestampedPath(context, ".pcap");
        // Captures on every interface, without promiscuous mode (-p) and with whole packets (-s
        // 0). The filter drops traffic to and from ServerConfig.domainHost.
        final String command = "-i any -p -s 0 -w " + outputFile + " host ! " + ServerConfig.domainHost;

        new Thread() {
            @Override
            public void run() {
                RootUtil.runBinary(context, "tcpdump", command);
            }
        }.start();
    }

    @Override
    public void stop(Context context) {
        TeslyLog.debugLog("tcpdump stop");

        AppFileUtils.deleteOtherFilesWithExt(context, ".pcap", outputFile);

        final String killCommand = context.getFilesDir() + File.separator + "busybox killall tcpdump";
        // The kill runs on its own thread, so the deletion below can start before tcpdump has
        // stopped.
        new Thread() {
            @Override
            public void run() {
                RootUtil.runCommand(killCommand, true);
            }
        }.start();
        if (!AccountUtil.isKeepFiles(context)) {
            FileUtils.getInstance().deleteFileByExt(AppFileUtils.getBugDir(context), ".pcap");
        }
    }

}

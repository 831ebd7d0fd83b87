/*
 * Captures network traffic with a tcpdump binary bundled as a raw resource; install copies it into
 * the app's files directory and must run before start. start writes a new .pcap file in the bug
 * directory from a background thread, leaving out traffic to or from Constant.PCAP_HOST_NAME. stop
 * deletes older captures, stops tcpdump through busybox and removes captures when the setting is
 * off.
 */
package com.tencent.tesly.plugins.tcpdump;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ShellUtil;

import java.io.File;

public class TcpDumpPlugin implements IPlugin {
    public static final String binary = "tcpdump";

    public static final String ext = ".pcap";

    private String file;

    //安装tcpdump二进制到files下
    public static void install(Context context) {
        ShellUtil.installBinary(context, R.raw.tcpdump, TcpDumpPlugin.binary);
    }

    @Override
    public void start(Context context) {
        LogUtils.d("tcpdump start");

        file = FileUtil.getDefaultBugFile(context, TcpDumpPlugin.ext);
        // -i any listens on all interfaces, -p disables promiscuous mode, -s 0 keeps whole
        // packets, and -w writes to the file; "host ! X" excludes one host.
        final String params = "-i any -p -s 0 -w "
                + file + " host ! " + Constant.PCAP_HOST_NAME;

        new Thread() {
            @Override
            public void run() {
                ShellUtil.runBinary(context, TcpDumpPlugin.binary, params);
            }
        }.start();
    }

    @Override
    public void stop(Context context) {
        LogUtils.d("tcpdump stop");

        FileUtil.deleteOldFile(context, TcpDumpPlugin.ext, file);

        // killall matches by name, so every running tcpdump process is stopped, not only the one
        // this plugin started.
        final String cmd = context.getFilesDir() + File.separator + "busybox killall " + TcpDumpPlugin.binary;
        new Thread() {
            @Override
            public void run() {
                ShellUtil.runCommand(cmd, true);
            }
        }.start();


        // When the setting reads false, every .pcap file in the default bug path is deleted, the
        // one just captured included.
        if(!SettingUtil.getSettingTcpdumpStatus(context)) {
            FileUtils.getInstance().deleteFileByExt(FileUtil.getDefaultBugPath(context), TcpDumpPlugin.ext);
        }
    }
}

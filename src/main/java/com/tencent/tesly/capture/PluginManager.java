/*
 * Drives a static set of capture plugins around a floating-window service. install sets up the
 * busybox, screenshot and tcpdump tools, and init rebuilds the plugin list from account settings.
 * start launches FloatViewService, starts each listed plugin in order and starts a shared
 * FileWatcher; stop stops the service, then each plugin in the same order, then the watcher. The
 * static fields are shared by every call, so init must run before start for any plugin to run.
 * start acts only while the service is stopped, and stop only while it runs.
 */
package com.tencent.tesly.capture;

import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.e.anr.AnrFileCollector;
import com.tencent.tesly.e.logcat.LogcatCollector;
import com.tencent.tesly.packetcapture.PacketCaptureStub;
import com.tencent.tesly.screenrecord.ScreenRecorder;
import com.tencent.tesly.e.screenshot.ScreenshotCapturer;
import com.tencent.tesly.tcpdump.TcpdumpCapture;
import com.tencent.tesly.service.FileWatcher;
import com.tencent.tesly.service.FloatViewService;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.TeslyLog;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static final String LOG_TAG = PluginManager.class.getSimpleName();
    private static List<Plugin> plugins;
    /**
     * Created on every init even when logcat is disabled, so getActivePlugin is non-null after any
     * init; it is null before the first one.
     */
    private static LogcatCollector activePlugin;

    public static void install(Context context) {
        TeslyLog.debugLog("PluginManager install begin......");
        // 释放busybox文件
        RootUtil.installBinary(context, R.raw.busybox, "busybox");
        ScreenshotCapturer.initScreenshotTools(context);
        TcpdumpCapture.installTcpdump(context);
    }

    public static void init(Context context) {
        TeslyLog.debugLog("PluginManager init begin......");
        // A repeat init drops the previous list without calling stop on its plugins, so stop them
        // first if they were started.
        if (plugins != null) {
            plugins.clear();
            plugins = null;
        }
        plugins = new ArrayList<Plugin>();

        // The order of the adds below fixes start and stop order; AnrFileCollector is appended
        // last unconditionally, so the list is never empty after init.
        if (AccountUtil.isScreenshotEnabled(context)) {
            plugins.add(new ScreenshotCapturer());
        }

        activePlugin = new LogcatCollector();
        if (AccountUtil.isLogcatEnabled(context)) {
            plugins.add(activePlugin);
        }

        // Tcpdump wins over packet capture, so at most one of the two joins. Example: screenshot
        // and logcat on, tcpdump off, packet capture on, screen record off gives
        // ScreenshotCapturer, LogcatCollector, PacketCaptureStub, AnrFileCollector.
        if (AccountUtil.isTcpdumpEnabled(context)) {
            plugins.add(new TcpdumpCapture());
        } else if (AccountUtil.isPacketCaptureEnabled(context)) {
            plugins.add(new PacketCaptureStub());
        }

        // 录屏工具框架
        if (AccountUtil.isScreenRecordEnabled(context)) {
            plugins.add(new ScreenRecorder());
        }

        // anr文件采集
        plugins.add(new AnrFileCollector());
    }

    public static void destroy(Context context) {
        TeslyLog.debugLog("PluginManager destroy init......");
        // Only deletes files under the bug directory; it neither stops plugins nor clears the
        // list.
        FileUtils.getInstance().deleteSubFiles(AppFileUtils.getBugDir(context));
    }

    public static void start(Context context) {
        // Guarding on the service state makes a second start a no-op while the service runs.
        if (!AppStateHelper.isServiceRunning(context, FloatViewService.class)) {
            TeslyLog.debugLog("PluginManager start begin......");
            context.startService(new Intent(context, FloatViewService.class));

            if (plugins != null) {
                int size = plugins.size();
                for (int i = 0; i < size; i++) {
                    TeslyLog.debugLogAlt(LOG_TAG, "PluginManager start plugin " + plugins.get(i).getClass() + ", time:" + (DateUtils.nanoTime() / 1000000000));
                    plugins.get(i).start(context);
                    TeslyLog.debugLogAlt(LOG_TAG, "PluginManager stop plugin " + plugins.get(i).getClass() + ", time:" + (DateUtils.nanoTime() / 1000000000));
                }
            }
            // The watcher is created once and reused across start/stop cycles, keeping the Context
            // of the first start.
            if (watcher == null) {
                watcher = new FileWatcher(context);
            }
            watcher.startWatching();
            TeslyLog.debugLog("PluginManager start end......");
        }
    }

    public static void stop(Context context) {
        // If the service is not running, nothing here runs, so the plugins are not stopped either.
        if (AppStateHelper.isServiceRunning(context, FloatViewService.class)) {
            TeslyLog.debugLog("PluginManager stop begin......");
            context.stopService(new Intent(context, FloatViewService.class));

            if (plugins != null) {
                int size = plugins.size();
                for (int i = 0; i < size; i++) {
                    TeslyLog.debugLogAlt(LOG_TAG, "PluginManager stop plugin " + plugins.get(i).getClass() + ", time:" + (DateUtils.nanoTime() / 1000000000));
                    plugins.get(i).stop(context);
                    TeslyLog.debugLogAlt(LOG_TAG, "PluginManager stop plugin " + plugins.get(i).getClass() + ", time:" + (DateUtils.nanoTime() / 1000000000));
                }
            }
            if (watcher != null) {
                watcher.stopWatching();
            }
            TeslyLog.debugLog("PluginManager stop end......");
        }
    }

    private static FileWatcher watcher;

    public static LogcatCollector getActivePlugin() {
        return activePlugin;
    }
}

/*
 * Coordinates the capture plugins as process-wide static state. install puts the busybox binary
 * and the native pieces of two plugins in place; init rebuilds the plugin list from the user's
 * settings. start launches the floating-view service, starts each listed plugin in list order and
 * begins screenshot watching. stop reverses this, guarded on whether that service is running. init
 * must run before start, or only the service and observer are started; destroy clears files under
 * the default bug folder.
 */
package com.tencent.tesly.plugin;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.plugins.anr.AnrPlugin;
import com.tencent.tesly.plugins.gsnapcap.GsnapcapPlugin;
import com.tencent.tesly.plugins.logcat.LogcatPlugin;
import com.tencent.tesly.plugins.packetcapture.PacketCapturePlugin;
import com.tencent.tesly.plugins.screenrecord.ScreenRecordPlugin;
import com.tencent.tesly.plugins.tcpdump.TcpDumpPlugin;
import com.tencent.tesly.service.FloatViewService;
import com.tencent.tesly.service.ScreenshotObserver;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ShellUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

	/**
	 * Returns the logcat plugin created by the last init, even when logcat is disabled and it is
	 * not in the plugin list; it is null before init.
	 */
	public static LogcatPlugin getLogcatPlugin() {
		return mLogcatPlugin;
	}

	/**
	 * Rebuilt on every init; read by start and stop.
	 */
	private static List<IPlugin> plugins;

	/**
	 * Created lazily on the first start and reused across later start/stop cycles.
	 */
	private static ScreenshotObserver observer;

	private static LogcatPlugin mLogcatPlugin;

	private static final String LOG_TAG = PluginManager.class.getSimpleName();

	public static void install(Context context) {
		LogUtils.d("PluginManager install begin......");
		// we have to make sure the prerequisite issue our dependent binary
		ShellUtil.installBinary(context, R.raw.busybox, "busybox");

		// Runs after busybox is installed, since the comment above marks it as a prerequisite.
		GsnapcapPlugin.install(context);
		TcpDumpPlugin.install(context);
	}

	public static void init(Context context) {
		LogUtils.d("PluginManager init begin......");
		// Drops any previous list so that repeated init calls never stack duplicate plugins.
		if (plugins != null) {
			plugins.clear();
			plugins = null;
		}

		plugins = new ArrayList<IPlugin>();
		if (SettingUtil.getSettingCaptureStatus(context)) {
			plugins.add(new GsnapcapPlugin());
		}
		// Always created, so getLogcatPlugin stays non-null after init whether or not the logcat
		// setting is on.
		mLogcatPlugin = new LogcatPlugin();
		if (SettingUtil.getSettingLogcatStatus(context)) {
			plugins.add(mLogcatPlugin);
		}

		// Tcpdump and packet capture are mutually exclusive, and tcpdump wins: if both settings
		// are on, only TcpDumpPlugin is added.
		if (SettingUtil.getSettingTcpdumpStatus(context)) {
			plugins.add(new TcpDumpPlugin());
		} else if (SettingUtil.getSettingPacketCaptureStatus(context)) {
			plugins.add(new PacketCapturePlugin());
		}

		if(SettingUtil.getSettingScreenrecordStatus(context)){
			plugins.add(new ScreenRecordPlugin());
		}
		// Added unconditionally and last, so its stop runs after the other plugins have stopped.
		plugins.add(new AnrPlugin());
	}

	public static void destroy(Context context) {
		LogUtils.d("PluginManager destroy init......");
		FileUtils.getInstance().deleteSubFiles(FileUtil.getDefaultBugPath(context));
	}

	public static void start(Context context) {
		// Acts as a re-entry guard: while the service is already running, a second start does
		// nothing at all.
		if (!Utils.isServiceRunning(context, FloatViewService.class)) {
			LogUtils.d("PluginManager start begin......");
			// start float view firstly
			Intent intent = new Intent(context, FloatViewService.class);
			context.startService(intent);

			// start plugin
			if (plugins != null) {
				int len = plugins.size();
				for (int i = 0; i < len; i++) {
					// Time is logged in whole seconds: for example, 2,500,000,000 ns /
					// 1,000,000,000 gives 2.
					LogU.d(LOG_TAG, "PluginManager start plugin " + plugins.get(i).getClass() + ", time:"
							+ (TimeStampUtil.getNanoTime() / 1000000000));
					plugins.get(i).start(context);
					LogU.d(LOG_TAG, "PluginManager stop plugin " + plugins.get(i).getClass() + ", time:"
							+ (TimeStampUtil.getNanoTime() / 1000000000));
				}
			}
			if (observer == null) {
				observer = new ScreenshotObserver(context);
			}
			observer.startWatching();
			LogUtils.d("PluginManager start end......");
		}
	}

	public static void stop(Context context) {
		// Mirrors start: when the service is not running, stop is a no-op, so plugins are never
		// stopped twice through here.
		if (Utils.isServiceRunning(context, FloatViewService.class)) {
			LogUtils.d("PluginManager stop begin......");
			// stop float view firstly
			Intent intent = new Intent(context, FloatViewService.class);
			context.stopService(intent);

			// stop plugin
			if (plugins != null) {
				int len = plugins.size();
				for (int i = 0; i < len; i++) {
					LogU.d(LOG_TAG, "PluginManager stop plugin " + plugins.get(i).getClass() + ", time:"
							+ (TimeStampUtil.getNanoTime() / 1000000000));
					plugins.get(i).stop(context);
					LogU.d(LOG_TAG, "PluginManager stop plugin " + plugins.get(i).getClass() + ", time:"
							+ (TimeStampUtil.getNanoTime() / 1000000000));
				}
			}

			if (observer != null) {
				observer.stopWatching();
			}
			LogUtils.d("PluginManager stop end......");
		}
	}
}

/*
 * Plugin whose only work happens at stop, when it copies the system ANR trace file into the
 * current bug folder under the name traces.anr.log. The copy runs on a new background thread, so
 * stop returns at once. Success, failure or a missing source file is only logged.
 */
package com.tencent.tesly.plugins.anr;

import android.content.Context;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.LogU;

import java.io.File;

public class AnrPlugin implements IPlugin {

	public static final String ext = ".anr.log";
	/**
	 * Evaluates to "traces.anr.log".
	 */
	public static final String TRACE_FILE_NAME = "traces" + ext;

	public static final String LOG_TAG = AnrPlugin.class.getSimpleName();

	@Override
	public void start(Context context) {
		// nothing to do now
	}

	@Override
	public void stop(Context context) {
		// Runs off the caller's thread; PluginManager.stop does not wait for the copy to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The bug folder is resolved at copy time, not when the plugin is created.
				String dstFilePath = FileUtil.getDefaultBugPath(context);
				String dstTraceFileName = dstFilePath + File.separator + TRACE_FILE_NAME;

				String srcTraceFileName = "/data/anr/traces.txt";
				if (FileUtils.getInstance().exists(srcTraceFileName)) {// 有anr文件
					if (FileUtil.copyFile(srcTraceFileName, dstTraceFileName, true, true)) {// copy
						LogU.d(LOG_TAG, String.format("copy anr file from %s to %s", srcTraceFileName, dstTraceFileName));
					} else {
						LogU.d(LOG_TAG, "copy anr file fail:" + srcTraceFileName);
					}
				} else {
					LogU.d(LOG_TAG, "没有anr文件:" + srcTraceFileName);
				}
			}
		}).start();
	}
}

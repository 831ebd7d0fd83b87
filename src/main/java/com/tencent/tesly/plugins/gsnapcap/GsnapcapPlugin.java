/*
 * Captures the screen to a JPEG bug file. capture plays a sound, picks a quality from settings,
 * runs the installed gsnapcap binary on the framebuffer and waits for it to exit, then falls back
 * to screencap if the result looks too small. install must run first so the binary exists and the
 * framebuffer is readable; start and stop do nothing.
 */
package com.tencent.tesly.plugins.gsnapcap;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.AudioUtil;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ShellUtil;

public class GsnapcapPlugin implements IPlugin {
	public final static String binary = "gsnapcap";
	public static final String ext = ".jpg";

	/**
	 * Installs the gsnapcap binary, then makes the framebuffer device readable to its owner and
	 * group through a root shell, not to other apps.
	 */
	public static void install(Context context) {
		ShellUtil.installBinary(context, R.raw.gsnapcap, binary);
		ShellUtil.runCommand("chmod 660 /dev/graphics/fb0", true);

	}

	@Override
	public void start(Context context) {

	}

	@Override
	public void stop(Context context) {

	}


	public static String capture(final Context context) {
		
		//play the screenshot capture sound
		AudioUtil.playCapture(context);

		String file = FileUtil.getDefaultBugFile(context, ext);

		// Quality defaults to 1 and becomes 2 for the medium setting or 3 for the low setting; any
		// other setting value keeps 1.
		String quality = "1";

		String qualityStr = SettingUtil.getSettingCaptureQuality(context);
		String result = context.getString(R.string.settings_option_medium);
		if (result.equals(qualityStr)) {
			quality = "2";
		} else if (context.getString(R.string.settings_option_low).equals(
				qualityStr)) {
			quality = "3";
		}

		String cmd = file + " " + "/dev/graphics/fb0" + " " + quality;

		ShellUtil.runBinary(context, binary, cmd);

		boolean isProcessRuning = true;

		// Polls every 300 ms until no process named gsnapcap is running, with no time limit.
		while (isProcessRuning) {
			isProcessRuning = RootTools.isProcessRunning(binary) ? true : false;
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				LogUtils.e(Log.getStackTraceString(e));
			}
			
		}
		

		/*
		 * use screencap -p <file> with shell command when gsnapcap failed
		 */
		if (!FileUtils.getInstance().exists(file)
				|| FileUtil.getFileSize(file) < 10000) {
			// A missing file or one under 10000 bytes counts as a failed capture, and screencap
			// writes a PNG to the same path.
			cmd = "screencap -p " + file;

			CommandCapture command = new CommandCapture(0, cmd);
			ShellUtil.runCommand(command, true, 1000);

			// Blocks until the root command reports finished, waking at least every 500 ms to
			// check again.
			while (!command.isFinished()) {
				synchronized (command) {
					try {
						command.wait(500);
					} catch (Exception e) {
						LogUtils.e(Log.getStackTraceString(e));
					}
				}
			}

		}
		
		return file;
	}

}

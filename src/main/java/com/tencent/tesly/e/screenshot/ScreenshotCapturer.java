/*
 * Takes a screenshot as a plugin whose start and stop do nothing. initScreenshotTools must run
 * first to install the gsnapcap binary and open the framebuffer's permissions. captureScreen then
 * runs that binary, waits for it to exit, and falls back to screencap when the image is missing or
 * smaller than 10000 bytes. The same path is returned either way, even if both attempts failed.
 */
package com.tencent.tesly.e.screenshot;

import android.content.Context;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.SoundPlayer;
import com.tencent.tesly.util.TeslyLog;

/**
 * 截屏
 */
public class ScreenshotCapturer implements Plugin {
	
	public static void initScreenshotTools(Context context) {
		//安装gsnapcap并开放帧缓冲设备fb0的权限
		RootUtil.installBinary(context, R.raw.gsnapcap, "gsnapcap");
		RootUtil.runCommand("chmod 660 /dev/graphics/fb0", true);
	}

    @Override
    public void start(Context context) {

    }

    @Override
    public void stop(Context context) {

    }
	public static String captureScreen(Context context) {
		//播放系统拍照声音
		SoundPlayer.playCameraSound(context);
		//路径
		String imagePath = AppFileUtils.buildPathAndCreateDir(context, "tesly_image", ".jpg");
		
		//获取图片质量
		String quality = "1";
		// Quality code is 2 for the medium option, 3 for low, and 1 for any other value, including
		// high.
		String quality_opt = AccountUtil.getScreenshotQuality(context);
		if(context.getString(R.string.settings_option_medium).equals(quality_opt)) {
			quality = "2";
		} else if(context.getString(R.string.settings_option_low).equals(quality_opt)) {
			quality = "3";
		} 

		//调用二进制工具截屏
		RootUtil.runBinary(context, "gsnapcap", imagePath + " /dev/graphics/fb0 " + quality);
		boolean processRunning = true;
		while(processRunning) {
			// Polls every 300 ms until no gsnapcap process is found; the sleep runs at least once.
			processRunning = RootTools.isProcessRunning("gsnapcap");
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				TeslyLog.errorLog(Log.getStackTraceString(e));
			}
		}
		//图片不存在或小于10K则认为截屏失败，改用screencap
		FileUtils fileUtils = FileUtils.getInstance();
		if(!fileUtils.exists(imagePath) || AppFileUtils.getFileLength(imagePath) < 10000) {
			
			String shellCommand = "screencap -p " + imagePath;
			final CommandCapture command = new CommandCapture(0, new String[]{shellCommand});
		    RootUtil.runCommandInShell(command, true, 1000);
			// Waits without a time limit, in 500 ms slices, for screencap to finish.
			while(!command.isFinished()) {
				synchronized (command) {
					try {
						//阻塞0.5秒
						command.wait(500);
					} catch (Exception e) {
						TeslyLog.errorLog(Log.getStackTraceString(e));
					}
				}
			}
		}
		
		return imagePath;
	}


}

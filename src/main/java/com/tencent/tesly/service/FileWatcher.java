/*
 * Watches the screenshot directory and copies each file closed after writing, decoded as a bitmap,
 * into the bug directory under a timestamped .jpg name. Events are handled one at a time under the
 * watcher's own monitor, and a repeat event for the file just handled is skipped.
 */
package com.tencent.tesly.service;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.BitmapUtils;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;

public class FileWatcher extends FileObserver {

	private String lastFileName;
	
	private Context context;
	
	public FileWatcher(Context context) {
		super(AppFileUtils.getScreenshotDir(), FileObserver.CLOSE_WRITE);
		TeslyLog.errorLog(AppFileUtils.getScreenshotDir());
		this.context = context;
	}

	@Override
	public void onEvent(int event, String path) {
		TeslyLog.debugLog(String.valueOf(event));
		if ((event & FileObserver.CLOSE_WRITE) != 0) {
			synchronized (this) {
				// skip repeated events for the same file
				if (path != null && path.equals(lastFileName)) {
					return;
				}
				lastFileName = path;
				
				final String srcFilePath=AppFileUtils.getScreenshotDir()+File.separator+path;
				final String saveFilePath=AppFileUtils.appendTimestamp(AppFileUtils.getBugDir(context), ".jpg");
				
				try {
					// wait releases the monitor and pauses about three seconds so the writer can
					// finish, and one more pause is taken if the file still isn't a valid image.
					wait(3000);
					if(!AppStateHelper.isValidImage(srcFilePath)){
						wait(3000);
					}
					
					BitmapUtils.saveBitmap(BitmapUtils.decodeBitmap(srcFilePath), saveFilePath);

					if (context != null) {
					}
				} catch (Exception e) {
					TeslyLog.errorLog(Log.getStackTraceString(e));
					return;
				}

			}
		}
	}
	 
}

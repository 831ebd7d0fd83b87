/*
 * Watches the screenshot directory for files closed after writing and copies each new screenshot,
 * downscaled, into the default bug folder as a JPEG. onEvent handles events one at a time on the
 * observer's own monitor and remembers the last file name, so a repeated event for the same file
 * is ignored.
 */
package com.tencent.tesly.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.FileObserver;
import android.util.Log;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.ImageUtil;
import com.tencent.tesly.util.Utils;

import java.io.File;

public class ScreenshotObserver extends FileObserver {
    private String lastPath;
    private Context context;

    public ScreenshotObserver(Context context) {
        super(FileUtil.getScreenshotPath(), FileObserver.CLOSE_WRITE);
        LogUtils.e(FileUtil.getScreenshotPath());
        this.context = context;
    }

    @Override
    public void onEvent(int event, String path) {
        LogUtils.d(String.valueOf(event));
        if((event & (FileObserver.CLOSE_WRITE)) != 0) {
            synchronized(this) {
                // Only a name that differs from the previous one is handled, so two events in a
                // row for the same file produce one copy.
                if(path == null || !path.equals(lastPath)) {
                    lastPath = path;
                    String absPath = FileUtil.getScreenshotPath() + File.separator + path;
                    String savePath = FileUtil.getStoreBugFile(FileUtil.getDefaultBugPath(context), ".jpg");
                    try {
                        Bitmap bitmap;
                        // wait must run inside synchronized(this); it pauses three seconds for the
                        // writer to finish, and three more if the image still fails validation.
                        wait(3000);
                        if(!Utils.checkImageValid(absPath)) {
                            wait(3000);
                        }
                        // Decoding samples toward 480 by 800 to limit memory; any exception is
                        // logged and the file is abandoned.
                        BitmapSize bitmapSize = new BitmapSize(480, 800);
                        bitmap = BitmapDecoder.decodeSampledBitmapFromFile(absPath, bitmapSize, null);
                        ImageUtil.save(bitmap, savePath);
                    }catch (Exception e) {
                        LogUtils.e(Log.getStackTraceString(e));
                        return;
                    }

                    if(context != null) {
                    }
                }
            }
        }
    }
}

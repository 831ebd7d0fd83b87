/*
 * Captures a View into a bitmap and writes it as a JPEG, and keeps a clock offset for reporting a
 * network-aligned time. takeScreenshot drives the capture: getBitmapFromView tries the view's
 * drawing cache and falls back to a reflective snapshot, then saveFile compresses and recycles the
 * bitmap before takeScreenshot releases the cache. A static initializer queues one background
 * fetch of a remote server's Date header, and getBJTime and getBJTimeStr read the volatile offset
 * it sets.
 */
package com.tencent.tesly.sdk.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.tencent.tesly.sdk.report.ErrorFileReport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class Utils
{
    public static final String Pic_Ext = ".jpg";

    /**
     * Does nothing when either argument is null; every failure, including a null capture, goes to
     * ErrorFileReport instead of being thrown.
     */
    public static void takeScreenshot(View view, String filepath)
    {
        try {
            if (view != null && filepath != null) {
                Bitmap bitmap = getBitmapFromView(view);
                if (bitmap != null) {
                    saveFile(filepath, bitmap);
                } else {
                    ErrorFileReport.e("capture failed: " + view);
                }
                
                // Clearing and disabling the cache undoes the enabling done in getBitmapFromView,
                // so the view keeps no extra cached bitmap after the capture.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        } catch (Throwable e) {
            ErrorFileReport.e("takeScreenshot failed: " + Log.getStackTraceString(e));
        }        
    }

    /**
     * Writes at JPEG quality 80 and then recycles the bitmap in the finally block, so callers must
     * not draw or reuse it afterwards; a null or already recycled bitmap is skipped.
     */
    private static void saveFile(String path, Bitmap bitmap)
    {
        if (path != null && bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream fout = null;
            File saveFile = new File(path);

            try {
                fout = new FileOutputStream(saveFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                fout.flush();
            } catch (Throwable e) {
                ErrorFileReport.e("saveFile failed: " + Log.getStackTraceString(e));
            } finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }                    
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Throwable e) {
                    ErrorFileReport.e("saveFile failed: " + Log.getStackTraceString(e));
                }
            }
        }
    }

    private static Bitmap getBitmapFromView(View view)
    {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            bitmap = view.getDrawingCache();
            // The reflective fallback runs only when the drawing cache yields null; a result that
            // is not a Bitmap is ignored and null is returned.
            if (bitmap == null) {
                // fall back to the hidden View.createSnapshot
                Object ret = ReflectionUtil.invokeMethod(view,
                                                         View.class,
                                                         "createSnapshot",
                                                         new Object[]{Bitmap.Config.RGB_565,
                                                             1, false});
                if (ret != null && ret instanceof Bitmap) {
                    bitmap = (Bitmap)ret;
                }
            }
        } catch(Throwable e) {
            ErrorFileReport.e("getBitmapFromView failed: " + Log.getStackTraceString(e));
        }

        return bitmap;
    }
    
    static {

        // thread for get beijing time
        ThreadPool.run(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        URL url = new URL("http://www.bjtime.cn");
                        URLConnection uc = url.openConnection();
                        uc.connect();

                        // The offset is local time minus server time: if the local clock reads
                        // 10,000 ms and the server date is 7,000 ms, the offset is 3,000, which
                        // getBJTime later subtracts.
                        m_bjTime = uc.getDate();
                        m_bjTimeDiff = System.currentTimeMillis() - m_bjTime;
                    } catch (Exception e) {
                        Log.e("TeslyMonitor", "get beijing time failed: " + Log.getStackTraceString(e));
                    }
                }
            });
    }

    private static volatile long m_bjTime = 0;
    private static volatile long m_bjTimeDiff = 0;
    public static String getBJTimeStr()
    {
        return FileUtil.Time_Format.format(getBJTime());
    }

    public static Date getBJTime()
    {
        // Until the background fetch succeeds the offset is 0, so this returns plain local time.
        long now = System.currentTimeMillis();
        now -= m_bjTimeDiff;
        
        return new Date(now);
    }
}

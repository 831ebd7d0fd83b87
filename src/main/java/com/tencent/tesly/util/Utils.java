/*
 * Static helpers for the app: a cached current Program, starting the plugin service, checking
 * whether a service runs, validating an image file, today's date as text, and a log line for a
 * missing activity.
 */
package com.tencent.tesly.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.plugin.PluginManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    private static Program currentProgram;

    /**
     * Lazy cache: the first call loads the program from ProgramUtil.getCurrentProgramFromSys.
     * Later calls return the cached object whatever context is passed. A null load result leaves
     * the cache empty, so the next call tries again.
     */
    public static Program getCurrentProgram(Context context) {
        if (currentProgram == null) {
        	currentProgram = ProgramUtil.getCurrentProgramFromSys(context);
        }
        return currentProgram;
    }

    public static void setCurrentProgram(Program currentProgram) {
    	Utils.currentProgram = currentProgram;
    }

    /**
     * Order matters: the plugin is installed, then initialised, then the animation flag is set to
     * true, and only then is it started.
     */
    public static void startServiceWithNoUI(Context context) {
        PluginManager.install(context);
        PluginManager.init(context);
        SettingUtil.setBugHomeAnimateRunning(context, true);
        PluginManager.start(context);
    }

    public static boolean isServiceRunning(Context context, Class clazz) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A match is by fully qualified class
        // name, so only the exact class counts and a subclass does not.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * 检查一个文件是否是有效的图片文件
     * 
     * **/
    public static boolean checkImageValid(String imagePath) {
        Bitmap bitmap = null;
        boolean result = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile reads only the header and sets outWidth and
            // outHeight, which stay -1 when the file cannot be decoded. So an unreadable or
            // non-image path gives false.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            result = options.outWidth != -1 && options.outHeight != -1;
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        } finally {
            // In bounds-only mode the returned bitmap is normally null; this guard recycles one
            // only if it was actually returned.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return result;
    }
    
    public static String getNowDate(){
        // Formats as a four-digit year, two-digit month and two-digit day joined by hyphens, in
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strNow = sdf.format(new Date());
        return strNow;
    }



	public static void logGetActivityIsNull(String logTag) {
		LogU.d(logTag, "getSherlockActivity为null！");
	}

}

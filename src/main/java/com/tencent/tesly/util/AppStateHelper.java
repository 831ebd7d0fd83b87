/*
 * Static helpers for app-wide state: a lazily filled Program cache, the plugin startup sequence, a
 * running-service lookup, a debug log line for a null activity, and an image header check.
 * getProgram and setProgram share one static field, so a value passed to setProgram is what later
 * getProgram calls return until it is replaced. When nothing is cached, getProgram asks
 * ProgramUtil and keeps that result.
 */
package com.tencent.tesly.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.capture.PluginManager;

import java.util.Iterator;
import java.util.List;

public class AppStateHelper {

    /**
     * Shared by getProgram and setProgram; null means not loaded yet, so setting null makes the
     * next getProgram reload it.
     */
    private static Program cachedProgram;

    public static Program getProgram(Context context) {
        // If ProgramUtil returns null, the cache stays empty and every later call queries it
        // again.
        if (cachedProgram == null) {
            cachedProgram = ProgramUtil.getTopProgram(context);
        }

        return cachedProgram;
    }

    public static void setProgram(Program program) {
        cachedProgram = program;
    }

    public static void initApp(Context context) {
        // Plugins are installed, initialised, the account flag is set, and only then are they
        // started; this order is kept on every call.
        PluginManager.install(context);
        PluginManager.init(context);
        AccountUtil.setAccountFlag(context, true);
        PluginManager.start(context);
    }

    public static boolean isServiceRunning(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match needs the exact fully
        // qualified class name, so a subclass or same-named class in another package does not
        // count.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

        if (services != null) {
            Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo service = iterator.next();
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void logNullActivity(String className) {
        TeslyLog.debugLogAlt(className, "getSherlockActivity为null！");
    }

    public static boolean isValidImage(String filename) {
        boolean isValid = false;

        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so decodeFile reads the header and normally returns no
            // bitmap; outWidth and outHeight stay -1 when the file cannot be decoded as an image,
            // which leaves isValid false.
            options.inJustDecodeBounds = true;

            bitmap = BitmapFactory.decodeFile(filename, options);

            if (options.outWidth != -1 && options.outHeight != -1) {
                isValid = true;
            }
        } catch (Exception e) {
            TeslyLog.errorLog(Log.getStackTraceString(e));
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return isValid;
    }
}

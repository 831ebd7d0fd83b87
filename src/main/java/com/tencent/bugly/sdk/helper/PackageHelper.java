package com.tencent.bugly.sdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageHelper {

    private static final String BUILD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns version name, version code, build time and label of an installed package, in that
     * order. The build time is the time of the apk's classes.dex, or the last update time when the
     * apk can't be read, in a fixed-width format so that build times compare as strings. For a
     * package that isn't installed every entry is "".
     */
    public static String[] getPackageInfo(Context context, String packageName) {
        String[] info = new String[]{"", "", "", ""};
        if (context == null || packageName == null) {
            return info;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            info[0] = packageInfo.versionName == null ? "" : packageInfo.versionName;
            info[1] = String.valueOf(packageInfo.versionCode);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            long time = appInfo == null ? -1 : getDexTime(appInfo.sourceDir);
            if (time <= 0) {
                time = packageInfo.lastUpdateTime;
            }
            info[2] = new SimpleDateFormat(BUILD_TIME_FORMAT, Locale.US).format(new Date(time));
            if (appInfo != null) {
                CharSequence label = pm.getApplicationLabel(appInfo);
                info[3] = label == null ? "" : label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    private static long getDexTime(String apkPath) {
        if (apkPath == null) {
            return -1;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            ZipEntry entry = zipFile.getEntry("classes.dex");
            return entry == null ? -1 : entry.getTime();
        } catch (IOException e) {
            return -1;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

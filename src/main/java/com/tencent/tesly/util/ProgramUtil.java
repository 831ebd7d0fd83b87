/*
 * Builds Program records that describe installed or recently used apps. getRecentPrograms does the
 * main work: it reads up to ten recent tasks, skips packages starting with com.android, inserts
 * one launcher package found among running tasks, appends the home app if it was not seen, and
 * then fills version name, version code and build time for each entry from Bugly's PackageHelper.
 * getTopProgram picks from that list, while createProgram and getProgramInfo build one Program for
 * a given package and fall back to another icon or to null when lookup fails. The remaining
 * methods resolve the home package, read the top running package, launch an activity by class
 * name, or only delegate.
 */
package com.tencent.tesly.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.tesly.database.table.Program;

import java.util.ArrayList;
import java.util.List;

public class ProgramUtil {

    public static Program getTopProgram(Context ctx) {
        List<Program> programs = getRecentPrograms(ctx);
        if (programs.isEmpty()) {
            return null;
        }
        // With two or more entries the second is returned, otherwise the only one, e.g. [A, B, C]
        // gives B and [A] gives A.
        return programs.size() > 1 ? programs.get(1) : programs.get(0);
    }

    public static Program createProgram(Context ctx, String name, String pkgName) {
        Drawable iconDrawable = null;
        try {
            // If this package has no icon, this app's own icon is used; if that also fails the
            // icon stays null, while name and package are set either way.
            iconDrawable = ctx.getPackageManager().getApplicationIcon(pkgName);
        } catch (NameNotFoundException e) {
            TeslyLog.errorLog(Log.getStackTraceString(e));
            try {
                iconDrawable = ctx.getPackageManager().getApplicationIcon(ctx.getPackageName());
            } catch (NameNotFoundException e2) {
                TeslyLog.errorLog(Log.getStackTraceString(e2));
            }
        }

        Program program = new Program();
        program.setName(name);
        program.setPackageName(pkgName);
        program.setIcon(iconDrawable);
        return program;
    }

    /**
     * 取得最近使用应用
     */
    public static List<Program> getRecentPrograms(Context ctx) {
        List<Program> programs = new ArrayList<Program>();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = ctx.getPackageManager();
        boolean homeFlag = false;
        String homePkg = getHomePackageName(ctx);
        // Exceptions are caught only after both loops, so a failure midway returns the entries
        // added so far, possibly without version data.
        try {
            // Asks for at most ten recent tasks with flags 0; from API 21 the platform may return
            // only a subset, such as the caller's own tasks.
            List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(10, 0);
            for (int i = 0; i < recentTasks.size(); i++) {
                RecentTaskInfo recentTaskInfo = recentTasks.get(i);
                ResolveInfo resolveInfo = pm.resolveActivity(recentTaskInfo.baseIntent, 0);
                if (resolveInfo != null) {
                    String curPkg = resolveInfo.activityInfo.packageName;
                    // Entries from the com.android namespace are dropped before the home check,
                    // e.g. a home app named com.android.launcher3 is skipped here, homeFlag stays
                    // false, and it is appended once at the end instead.
                    if (curPkg.startsWith("com.android")) {
                        continue;
                    }
                    if (resolveInfo != null) {
                        // homePkg is an empty string when no home app resolves, and that never
                        // equals a package name, so homeFlag stays false.
                        if (homePkg.equals(curPkg)) {
                            homeFlag = true;
                        }
                        Program program = new Program();
                        program.setPackageName(curPkg);
                        program.setIcon(resolveInfo.loadIcon(pm));
                        CharSequence label = resolveInfo.loadLabel(pm);
                        // A null label leaves the name unset rather than empty.
                        if (label != null) {
                            program.setName(label.toString());
                        }
                        programs.add(program);
                    }
                }

            }

            // 运行中的腾讯桌面按其任务位置插入列表
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(2);
            // Only the two most recent running tasks are checked; a match is inserted at its
            // running-task index clamped to the list length, e.g. index 1 with an empty list
            // inserts at 0.
            for (int i = 0; runningTaskInfoList != null && i < runningTaskInfoList.size(); i++) {
                RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(i);
                ComponentName componentName = runningTaskInfo.baseActivity;
                String runningTaskPkg = componentName.getPackageName();
                if ("com.tencent.qlauncher".equals(runningTaskPkg)) {
                    Program program = new Program();
                    program.setPackageName(runningTaskPkg);
                    program.setIcon(pm.getActivityIcon(componentName));
                    // An unknown package throws NameNotFoundException here, which jumps to the
                    // outer catch and skips the rest, including the version lookup.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(runningTaskPkg, 0);
                    program.setName(applicationInfo.loadLabel(pm).toString());
                    programs.add(i > programs.size() ? programs.size() : i, program);
                }

            }

            // Appended last when the recent tasks lacked it; an empty homePkg makes
            // getApplicationInfo throw, which is logged here without stopping the version lookup.
            if (!homeFlag) {
                try {
                    Program program = new Program();
                    program.setPackageName(homePkg);
                    program.setIcon(pm.getApplicationIcon(ctx.getPackageManager().getApplicationInfo(homePkg, 0)));
                    program.setName(pm.getApplicationInfo(homePkg, 0).loadLabel(pm).toString());
                    programs.add(program);
                } catch (NameNotFoundException e) {
                    TeslyLog.errorLog(Log.getStackTraceString(e));
                }
            }

            for (Program program : programs) {
                // PackageHelper's array is read by position as version name, version code and
                // build time; getProgramInfo also reads index 3 as the name.
                String[] pkgInfo = PackageHelper.getPackageInfo(ctx, program.getPackageName());
                program.setVerionName(pkgInfo[0]);
                program.setVersionCode(pkgInfo[1]);
                program.setBuildTime(pkgInfo[2]);
            }
        } catch (SecurityException e) {
            TeslyLog.debugLog(Log.getStackTraceString(e));
        } catch (NameNotFoundException e) {
            TeslyLog.debugLog(Log.getStackTraceString(e));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programs;
    }

    /**
     * 获取指定包名的应用信息
     */
    public static Program getProgramInfo(Context ctx, String pkgName) {
        Program program = new Program();
        program.setPackageName(pkgName);
        String[] pkgInfo = PackageHelper.getPackageInfo(ctx, pkgName);
        program.setVerionName(pkgInfo[0]);
        program.setVersionCode(pkgInfo[1]);
        program.setBuildTime(pkgInfo[2]);
        // The name comes from the fourth element of PackageHelper's array, not from the
        // PackageManager label.
        program.setName(pkgInfo[3]);

        Drawable iconDrawable = null;
        try {
            // A missing package leaves the icon null while the other fields are still set.
            iconDrawable = ctx.getPackageManager().getApplicationIcon(pkgName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        program.setIcon(iconDrawable);
        return program;
    }

    /**
     * 获得属于桌面的应用的应用包名称
     *
     * @return 桌面应用的包名，取不到时返回空字符串
     */
    public static String getHomePackageName(Context ctx) {
        String name = "";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            // With no default home app, resolveActivity gives the chooser from the android
            // package; that case, a null activityInfo, and any exception such as a null result all
            // yield an empty string.
            ResolveInfo resolveInfo = ctx.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo.activityInfo == null) {
                return "";
            }
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return "";
            }
            return resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }


    public static String getTopPackageName(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is read, and null is returned when the list is null or
        // empty; from API 21 the platform may limit this to the caller's own tasks.
        List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0)
            return runningTasks.get(0).topActivity.getPackageName();
        return null;
    }

    public static boolean startActivityByName(Context context, String activityName) {
        if (!TextUtils.isEmpty(activityName)) {
            try {
                Intent jumpIntent = new Intent();
                // The class is resolved inside this app's package; any launch failure, such as an
                // unknown or undeclared activity, is caught and gives false.
                jumpIntent.setClassName(context, activityName);
                context.startActivity(jumpIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static Program getProgramByName(Context ctx, String name, String pkgName) {
        return createProgram(ctx, name, pkgName);
    }

    public static Program getPackageInfoAll(Context ctx, String pkgName) {
        return getProgramInfo(ctx, pkgName);
    }

    public static Program getCurrentProgramFromSys(Context ctx) {
        return getTopProgram(ctx);
    }
}

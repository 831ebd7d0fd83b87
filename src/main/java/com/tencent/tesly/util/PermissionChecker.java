package com.tencent.tesly.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class PermissionChecker {

    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. Drawing over other apps is
     * granted in the system settings since Android 6, so that one is asked there.
     */
    public static int checkPermission(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

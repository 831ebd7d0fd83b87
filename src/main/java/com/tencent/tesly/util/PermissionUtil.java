/*
 * Opens permission screens for this app: the MIUI security-center editor first, falling back to
 * the standard app details settings page. It also offers a direct jump into a Qrom permission
 * manager and a support-library permission check.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PermissionUtil {
    public static void openPermissionSettings(Context context) {
        openMiuiPermissionPage(context, "com.miui.permcenter.root.RootManagementActivity");
    }

    private static void openMiuiPermissionPage(Context context, String topActivityName) {
        Intent intent;
        try {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", topActivityName);
            intent.putExtra("extra_pkgname", context.getPackageName());
            // A device without this component throws ActivityNotFoundException, which reaches the
            // generic catch and tries the fallback; only a SecurityException stops with a toast.
            context.startActivity(intent);
        } catch (SecurityException e) {
            ToastUtils.showLongToast(context, "跳转到权限设置失败，请手动设置");
            e.printStackTrace();
        } catch (Exception e) {
            try {
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own details page.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e2) {
                ToastUtils.showLongToast(context, "自动跳转失败，请手动进入系统设置界面或者安全中心设置");
            }
        }
    }

    public static void openQromPermissionPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.qrom.appmanager", "com.tencent.qrom.appmanager.PermissionManagerActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // Not wrapped in try, so a device without this component throws ActivityNotFoundException
        // to the caller.
        context.startActivity(intent);
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission);
    }
}

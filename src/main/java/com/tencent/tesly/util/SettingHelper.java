/*
 * Opens vendor permission screens for this app's own package. The two MIUI entry points share one
 * helper that targets a security center activity by class name. A SecurityException there only
 * shows a toast, while any other failure falls back to the system app details page, with a second
 * toast if that also fails. The TOS entry point has no fallback or catch, so a failed start
 * reaches the caller.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingHelper {
	/**
	 * 启动设置-MIUI的权限管理界面
	 * 
	 * @param activity
	 */
	public static void startSettingMIUIRoot(Context activity) {
		// The activity is named by its full class name; startSettingMIUI supplies the package that
		// holds it.
		final String activityName = "com.miui.permcenter.root.RootManagementActivity";
		startSettingMIUI(activity, activityName);
	}

	public static void startSettingMIUIFloat(Context activity) {
		final String activityName = "com.miui.permcenter.permissions.AppfPermissionsEditorActivity";
		startSettingMIUI(activity, activityName);
	}

	private static void startSettingMIUI(Context activity, String activityName) {
		try {
			Intent localIntent1 = new Intent("miui.intent.action.APP_PERM_EDITOR");
			localIntent1.setClassName("com.miui.securitycenter", activityName);
			// The extra tells the permission editor which app to show: the caller's own package.
			localIntent1.putExtra("extra_pkgname", activity.getPackageName());
			activity.startActivity(localIntent1);
		} catch (SecurityException localSecurityException1) {
			ToastUtil.showLongToast(activity, "跳转到权限设置失败，请手动设置");
			localSecurityException1.printStackTrace();
		} catch (Exception e) {
			// The fallback opens the standard app details screen, addressed by a package: URI
			// built from the caller's package name.
			try {
				Intent intent2 = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
				intent2.setData(uri);
				activity.startActivity(intent2);
			} catch (Exception e1) {
				ToastUtil.showLongToast(activity, "自动跳转失败，请手动进入系统设置界面或者安全中心设置");
			}
		}
	}

	/**
	 * 启动设置-TOS的权限管理界面
	 * 
	 * @param activity
	 */
	public static void startSettingTOSRoot(Context activity) {
		// Unlike the MIUI path, this intent has no action and no try block, so if the class is
		// missing the exception propagates.
		Intent localIntent1 = new Intent();

		localIntent1.setClassName("com.tencent.qrom.appmanager",
				"com.tencent.qrom.appmanager.PermissionManagerActivity");
		localIntent1.putExtra("extra_pkgname", activity.getPackageName());
		activity.startActivity(localIntent1);

	}
}

/*
 * Static helpers that re-show the float window when a permission check returns 0, and that show
 * feedback-gesture hints. onFeedbackRequested starts the capture plugin before hinting, while
 * resume and onResume both refresh the window through the application context.
 */
package com.tencent.tesly.service;

import android.Manifest;
import android.content.Context;

import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.PermissionChecker;
import com.tencent.tesly.util.ToastUtils;

public class ResumeHelper {

	public static void checkAndStartFloatWindow(Context context){
		try {
			int state = PermissionChecker.checkPermission(context,
					Manifest.permission.SYSTEM_ALERT_WINDOW);
			// Failures are only printed, never rethrown.
			if (state == 0) {
				FloatViewService.refreshFloatView(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showFeedbackTip(Context context) {
		if(!AccountUtil.isShakeEnabled(context)){
			return;
		}

		checkAndStartFloatWindow(context);

		int count = AccountUtil.getFeedbackTipCount(context);
		// The stored count is raised before the toasts, so hints appear on at most three calls.
		// For example, a stored 2 becomes 3 and shows, then later calls show nothing. Both toasts
		// may show on one call.
		if (count < 3) {
			AccountUtil.setFeedbackTipCount(context, ++count);
			if (AccountUtil.isShakeTipEnabled(context)) {
				ToastUtils.showShortToast(context, "点击悬浮窗提交反馈，摇一摇截图");
			}

			if (AccountUtil.isLongPressTipEnabled(context)) {
				ToastUtils.showShortToast(context, "点击悬浮窗提交反馈，长按截图");
			}

		}
	}

	public static void onFeedbackRequested(Context context){
		PluginManager.start(context);
		showFeedbackTip(context);
	}

	/**
	 * Runs on every activity resume and re-shows the float window through the application context.
	 */
	public static void resume() {
		checkAndStartFloatWindow(com.tencent.tesly.BuglyApplication.appContext);
	}

	public static void onResume() {
		resume();
	}

	public static void dismissFloatWindow(){
		FloatViewService.hideFloatView();

	}
}

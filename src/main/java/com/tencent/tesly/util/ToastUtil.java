/*
 * Shows toasts through the MyToast singleton and reports common request failures to the user. The
 * long, short and debug helpers skip the toast when the context is null. The error helpers map
 * each failure to a string resource, and some of them also log an error under the caller's tag.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.util.Log;

import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.widget.toast.MyToast;

public class ToastUtil {
	public static final String DEFAULT_LOADING_TOAST = "玩命加载中...";

	/**
	 * Every public path ends here, handing MyToast the application context rather than the
	 * caller's context.
	 */
	private static void showMyToast(Context context, String msg, int howLong) {
		MyToast.getInstance().show(context.getApplicationContext(), msg, howLong);
	}

	/**
	 * 长toast
	 * **/
	public static void showLongToast(Context context, String msg) {
		if (context != null) {
			// The long variant passes 1 as howLong; the short and debug variants pass 0.
			showMyToast(context, msg, 1);
		}
	}

	/**
	 * 短toast
	 * **/
	public static void showShortToast(Context context, String msg) {
		if (context != null) {
			showMyToast(context, msg, 0);
		}
	}

	/**
	 * 仅供调试
	 * **/
	public static void showDebugToast(Context context, String msg) {
		// Shown only when LogU.IS_DEBUG_LOG is true, so this toast is silent when that flag is
		// false.
		if (context != null && LogU.IS_DEBUG_LOG) {
			showMyToast(context, msg, 0);
		}
	}

	/**
	 * 显示服务器返回null的toast
	 * 
	 * @param logTag
	 *            打印此log的tag标签
	 * **/
	public static void showHttpReqFailToast(Context context, String logTag) {
		// The context must be non-null here, because getResources runs before showShortToast's
		// null check.
		showShortToast(context, context.getResources().getString(R.string.http_nework_invalid));
		// The log line includes Constant.REAL_IP so the address in use can be checked.
		String errorDesc = "服务器连返回为null，网络或者服务器连接不上，当前ip为：" + Constant.REAL_IP + "请检查ip！";
		Log.e(logTag, errorDesc + "Http.HTTP_REQ_FAIL");
	}

	/**
	 * 显示token未验证错误
	 * 
	 * @param logTag
	 *            打印此log的tag标签
	 * **/
	public static void showHttpTokenInvalid(Context context, String logTag) {
		showShortToast(context, context.getResources().getString(R.string.http_token_invalid));
		String errorDesc = "请求失败，token验证错误！";
		Log.e(logTag, errorDesc);
	}

	/**
	 * 显示用户作弊
	 * 
	 * **/
	public static void showHttpUserCheat(Context context, String logTag) {
		// Shows the same unknown-error string as showUnknownError and writes no log.
		showShortToast(context, context.getResources().getString(R.string.http_unknown_error));
	}

	/**
	 * 显示内部数据出现错误
	 * 
	 * @param logTag
	 *            打印此log的tag标签
	 * **/
	public static void showInnerDataError(Context context, String logTag) {
		showShortToast(context, context.getResources().getString(R.string.logic_activity_task_detail_data_error));
	}
	
	public static void showUnknownError(Context context) {
		showShortToast(context, context.getResources().getString(R.string.http_unknown_error));
	}

}

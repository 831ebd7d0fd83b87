/*
 * Chooses which BaseAppLog subclass collects extra logs for a bug. A non-empty custom source path
 * takes precedence over the package name. Known package constants map to dedicated subclasses; any
 * other non-empty package falls back to CommonAppLog. When both inputs are empty, null is returned
 * and the caller gets no collector.
 */
package com.tencent.tesly.plugins.applog;

import android.text.TextUtils;

public class AppLogStrategy {
	protected static final String LOG_TAG = AppLogStrategy.class.getSimpleName();
	public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	public static final String YYB_PACKAGE_NAME_0 = "com.tencent.android.qqdownloader";
	public static final String YYB_PACKAGE_NAME_1 = "com.tencent.qqdownloader";
	public static final String QQ_BROWSER_PACKAGE_NAME = "com.tencent.mtt";

	/**
	 * 根据包名，创建指定的日志收集器
	 * 
	 * @param packageName
	 *            包名，默认为空白
	 */
	public static BaseAppLog create(String packageName, String src, String dest) {
		// Stays null when both packageName and src are empty.
		BaseAppLog bau = null;

		if (!TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(src)) {
			// 自定义日志收集策略
			if (!TextUtils.isEmpty(src)) {
				// A custom path wins even if packageName is also a known package.
				bau = new CustomizeAppLog(src, dest);
			} else if (!TextUtils.isEmpty(packageName)) {
				// 微信日志收集策略
				if (packageName.equals(WECHAT_PACKAGE_NAME)) {
					bau = new WechatAppLog("tencent/micromsg/xlog", dest);
				}
				// 应用宝日志收集策略
				else if (packageName.equals(YYB_PACKAGE_NAME_1) || packageName.equals(YYB_PACKAGE_NAME_0)) {
					// Both package-name variants share one collector with a fixed path argument.
					bau = new YybAppLog("com.tencent.android.qqdownloader", dest);
				}
				// QQ浏览器日志收集策略
				else if (packageName.equals(QQ_BROWSER_PACKAGE_NAME)) {
					bau = new QQBrowserAppLog(packageName, dest);
				}
			}
			// 通用日志收集策略
			if (bau == null) {
				// Reached only with a non-empty, unmatched packageName: for example, ("x.y", "",
				// d) gives a CommonAppLog for x.y.
				bau = new CommonAppLog(packageName, dest);
			}
		}

		return bau;
	}
}

/*
 * Chooses a BaseAppLog subclass for a target app. A non-empty customizePath always wins over the
 * package name, and three known package-name cases get their own subclasses. Any other non-empty
 * package name falls back to CommonAppLog.
 */
package com.tencent.tesly.plugins.applog;

import android.text.TextUtils;

public class AppLogFactory {

    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String YYB_PACKAGE_NAME_0 = "com.tencent.android.qqdownloader";
    public static final String YYB_PACKAGE_NAME_1 = "com.tencent.qqdownloader";
    public static final String QQ_BROWSER_PACKAGE_NAME = "com.tencent.mtt";

    protected static final String LOG_TAG = AppLogFactory.class.getSimpleName();

    /**
     * 创建AppLog
     * @param packageName 包名
     *
     * @param customizePath 自定义日志路径
     *
     * @param bugPath 日志路径
     *
     * @return packageName与customizePath均为空时，返回null。
     *         否则返回对应的AppLog实例，无对应实现时返回兜底实现CommonAppLog
     * @see CommonAppLog
     * @see WechatAppLog
     * @see YybAppLog
     */
    public static BaseAppLog create(String packageName, String customizePath, String bugPath) {
        BaseAppLog target = null;

        // With neither input set there is nothing to locate logs by, so null is returned and
        // callers must check for it.
        if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(customizePath)) {
            return target;
        }
        if (!TextUtils.isEmpty(customizePath)) {
            target = new CustomizeAppLog(customizePath, bugPath);
        } else if (!TextUtils.isEmpty(packageName)) {
            if (packageName.equals(WECHAT_PACKAGE_NAME)) {
                target = new WechatAppLog(packageName, bugPath);
            } else if (packageName.equals(YYB_PACKAGE_NAME_1) || packageName.equals(YYB_PACKAGE_NAME_0)) {
                // Both accepted package names are mapped to YYB_PACKAGE_NAME_0, so YybAppLog gets
                // the same package whichever alias the caller passed.
                target = new YybAppLog(YYB_PACKAGE_NAME_0, bugPath);
            } else if (packageName.equals(QQ_BROWSER_PACKAGE_NAME)) {
                target = new QQBrowserAppLog(packageName, bugPath);
            }
        }

        // Only reached when packageName matched none of the known names. customizePath must be
        // empty here, because a non-empty one always sets target above.
        if (target == null) {
            target = new CommonAppLog(packageName, bugPath);
        }
        return target;
    }
}

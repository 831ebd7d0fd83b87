/*
 * Posts and cancels one status-bar notification under a fixed ID, so each show replaces the
 * previous one. The Intent overload wraps the intent in a PendingIntent and builds the
 * notification with the old constructor below API 11 and with Notification.Builder otherwise. The
 * Class overload just makes an explicit Intent first.
 */
package com.tencent.tesly.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 通知栏
 */
public class NotificationUtil {
    // 定义Notification的ID
    private static final int NOTIFY_ME_ID = 9527;

    private Context mContext;
    private NotificationManager mgr = null;

    /**
     * Looks up the NotificationManager once; every show and cancel goes through it.
     */
    public NotificationUtil(Context context) {
        mContext = context;
        mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    
    /**
     * 
     * @param icon
     * @param ticker
     *            Notification的提示语
     * @param title
     *            Notification的标题(内容)
     * @param content
     *            Notification的显示文字(内容)
     * @param intent
     *            点击后所要启动的Intent
     * @param isInderminate
     *            是否是模糊进度条的形式，true 就是模糊进度条
     * @param isOngoing
     *            是否点击后消失此条Notification
     */
    @TargetApi(14)
    public void showNotification(int icon, String ticker, String title, String content, Intent intent,
            boolean isInderminate, boolean isOngoing) {
        Notification mNotify = null;
        // Request code 0 with no flags; Android matches PendingIntents by request code and Intent,
        // so an equal Intent reuses the existing one.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, 0);
        int currentapiversion = android.os.Build.VERSION.SDK_INT;
        if (currentapiversion < 11) {
            // 设置Notification的图标，提示语，显示时间等信息
            mNotify = new Notification(icon, ticker, System.currentTimeMillis());
            // 设置标题，文本等内容
            mNotify.setLatestEventInfo(mContext, title, content, pi);
        } else {
            // With max and progress both 0, a bar appears only when isInderminate is true, as an
            // indeterminate bar. setOngoing is always false here, whatever isOngoing says.
            Notification.Builder builder = new Notification.Builder(mContext)
                    .setSmallIcon(icon).setTicker(ticker).setContentTitle(title)
                    .setContentText(content).setOngoing(false)
                    .setProgress(0, 0, isInderminate);
            if (isOngoing) {
                builder.setAutoCancel(true);// 设置点击后是否消失,true 默认 false;
            }
            builder.setContentIntent(pi);
            // getNotification is used on API 11 to 15 and build on 16 and newer.
            if (currentapiversion < 16) {
                mNotify = builder.getNotification();
            } else {
                mNotify = builder.build();
            }
        }
        // FLAG_AUTO_CANCEL is added only when isOngoing asks the notification to disappear when
        // tapped.
        if (isOngoing) mNotify.flags = mNotify.flags | Notification.FLAG_AUTO_CANCEL;

        // 发动通知
        mgr.notify(NOTIFY_ME_ID, mNotify);
    }

    /**
     * Builds an explicit Intent for the given activity class and delegates to the Intent overload.
     */
    public void showNotification(int icon, String ticker, String title, String content,
            Class<?> clazz, boolean isInderminate, boolean isOngoing) {
        Intent intent = new Intent(mContext, clazz);
        showNotification(icon, ticker, title, content, intent, isInderminate, isOngoing);
    }

    /**
     * Removes the notification posted under the shared ID; posting again later shows a new one.
     */
    public void cancelNotification() {
        if (mgr != null) {
            mgr.cancel(NOTIFY_ME_ID);
        }
    }
}

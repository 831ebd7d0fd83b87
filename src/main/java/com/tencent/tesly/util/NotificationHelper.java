/*
 * Posts a notification through the system NotificationManager, built with the legacy constructor
 * below API 11 or with Notification.Builder from API 11 on. Every call uses the same notification
 * ID, so each new notification replaces the previous one instead of adding another.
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
 * @description 通知栏使用工具
 */
public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.notificationManager = null;
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @TargetApi(14)
    public void showNotification(
            int drawableId,
            String tickerText,
            String title,
            String msg,
            Intent intent,
            boolean indeterminate,
            boolean autoCancel) {

        // With request code 0 and flags 0, an intent that compares equal to an earlier one gets
        // back the existing PendingIntent, whose extras are not replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = null;

        // Below API 11 only the legacy constructor is used; on that path indeterminate is ignored
        // and autoCancel works only through the flag set further down.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(drawableId, tickerText,
                    System.currentTimeMillis());

            notification.setLatestEventInfo(context, title,
                    msg, contentIntent);
        } else {
            // With max and progress both 0, the progress bar is shown only when indeterminate is
            // true.
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(drawableId)
                    .setTicker(tickerText)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setOngoing(false)
                    .setProgress(0, 0, indeterminate); // Display the progress bar

            if (autoCancel) {
                // Removes the notification when the notification is touched
                builder.setAutoCancel(true);
            }
            builder.setContentIntent(contentIntent);

            // getNotification is the API 11 to 15 name for what build does from API 16.
            if (Build.VERSION.SDK_INT < 16) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }
        }

        // Fixed ID shared by every notification this helper posts.
        int tag = 9527;
        // Set on both paths so the legacy notification also auto-cancels; on the Builder path it
        // repeats setAutoCancel.
        if (autoCancel) notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(tag, notification);

    }
}

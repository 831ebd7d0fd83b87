/*
 * Saves the bug off the main thread. onStartCommand hands the id to a new thread, which clears the
 * row's processing and send-now flags through xUtils DbUtils and then posts the notification. That
 * thread stops the service with its own start id, whether the save works or not. A start without
 * an id stops the service at once.
 */
package com.tencent.tesly.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.ui.BugViewDraftActivity;
import com.tencent.tesly.util.LogU;

/**
 * Started with the id ("bugid") of an Upload row that was saved without sending. It makes sure the
 * row is no longer marked as being processed and posts a notification for the saved bug; tapping
 * it opens the bug as a draft (BugViewDraftActivity, extra "id"), where it can be edited and sent.
 */
public class SaveService extends Service {

    private static final String LOG_TAG = "SaveService";

    public static final String EXTRA_BUG_ID = "bugid";

    private static final String CHANNEL_ID = "tesly_save";
    /**
     * Each bug gets its own notification id, the base plus the row id (row 7 gives 51800407).
     * Saving the same bug again replaces its earlier notification, while different bugs keep
     * theirs.
     */
    private static final int NOTIFICATION_ID_BASE = 51800400;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String bugId = intent == null ? null : intent.getStringExtra(EXTRA_BUG_ID);
        if (bugId == null) {
            // Without an id there is nothing to save, and START_NOT_STICKY keeps the system from
            // restarting the service for this start.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    saveBug(bugId);
                } finally {
                    // stopSelf(startId) only stops the service when no later start has come in, so
                    // saves started since keep it running until their own threads end.
                    stopSelf(startId);
                }
            }
        }.start();
        // If the process dies before stopSelf, the system restarts the service with the same
        // intent, so the save is tried again.
        return START_REDELIVER_INTENT;
    }

    private void saveBug(String bugId) {
        DbUtils dbUtils = DbUtils.create(this);
        Upload upload;
        try {
            upload = dbUtils.findById(Upload.class, bugId);
            if (upload == null) {
                LogU.e(LOG_TAG, "no saved bug with id " + bugId);
                return;
            }
            // The bug stays unsent; it is only released for the upload and draft screens.
            upload.setProcessing(false);
            upload.setSendNow(false);
            dbUtils.update(upload);
        } catch (DbException e) {
            LogU.e(LOG_TAG, Log.getStackTraceString(e));
            return;
        }
        notifySaved(upload);
    }

    private void notifySaved(Upload upload) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist from API 26; creating the channel again with the same id on
        // every save is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "反馈草稿", NotificationManager.IMPORTANCE_LOW));
        }

        Intent draftIntent = new Intent(this, BugViewDraftActivity.class);
        // The draft screen takes the row id as a string under "id".
        draftIntent.putExtra("id", String.valueOf(upload.getId()));
        draftIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The row id is the request code, so each bug has its own PendingIntent. With a shared
        // code, FLAG_UPDATE_CURRENT would overwrite another bug's extras.
        PendingIntent pi = PendingIntent.getActivity(this, upload.getId(), draftIntent, pendingFlags);

        // A bug without a title shows an empty text line.
        String title = upload.getTitle() == null ? "" : upload.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_save)
                .setContentTitle("反馈已保存，点击继续编辑")
                .setContentText(title)
                .setContentIntent(pi)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID_BASE + upload.getId(), builder.build());
    }
}

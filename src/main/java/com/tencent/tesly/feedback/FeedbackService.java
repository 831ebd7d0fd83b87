/*
 * Runs feedback submission in an IntentService. The intent's extras carry the parameters, the bug
 * directory and the draft flag. The service builds its notification, handler and presenter, moves
 * a fresh feedback into its own directory, adds device info and hands everything to the presenter.
 * The presenter reports back through the FeedbackView callbacks. These update a single
 * notification, whose id is fixed, and on success they trigger a delayed dialog on the main
 * thread.
 */
package com.tencent.tesly.feedback;

import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.tesly.R;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.ui.dialog.ToastDialog;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.UserAllBugActivityNew_;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.util.HashMap;

public class FeedbackService extends IntentService implements FeedbackContract.FeedbackView {

    /**
     * isDraft chooses which service class receives the intent. isFromDraft travels along as an
     * extra and is read back in onHandleIntent under the same key names.
     */
    public static Intent createIntent(Context context, FeedbackParams params, String bugPath, boolean isDraft, boolean isFromDraft) {
        Intent intent;
        if (!isDraft) {
            intent = new Intent(context, FeedbackService.class);
        } else {
            intent = new Intent(context, DraftService.class);
        }
        intent.putExtra("key_feedback_info", params);
        intent.putExtra("key_bug_path", bugPath);
        intent.putExtra("key_is_from_draft", isFromDraft);

        return intent;
    }

    protected Context context;
    protected NotificationManager notificationManager;
    protected NotificationCompat.Builder notificationBuilder;
    protected Handler handler;
    protected FeedbackContract.FeedbackPresenter presenter;
    protected FeedbackParams params;
    protected String bugPath;
    protected boolean fromDraft;
    /**
     * These values match the literals checked in updateNotification: 1 means finished, -1 means
     * error and 2 means uploading.
     */
    public final int stateFinished;
    public final int stateError;
    public final int stateUploading;

    public FeedbackService() {
        super(FeedbackService.class.getSimpleName());
        stateFinished = 1;
        stateError = -1;
        stateUploading = 2;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // context must be set before initComponents, because createPresenter passes it to
        // FeedbackUploader.
        context = this;

        initComponents();

        params = (FeedbackParams) intent.getSerializableExtra("key_feedback_info");
        bugPath = intent.getStringExtra("key_bug_path");
        fromDraft = intent.getBooleanExtra("key_is_from_draft", false);

        // If the parameters are missing or the path is empty, the failure is only logged, since
        // showToast just writes an error log. No notification or callback follows.
        if (params == null || TextUtils.isEmpty(bugPath)) {
            showToast("Bug信息解析失败");
        } else {
            ToastUtils.showShortToast(context.getApplicationContext(), "反馈上传中，可在通知栏查看进度");
            // This must run before upload, which fails if the directory does not exist. A fresh
            // submission is first moved into a new timestamped directory.
            prepareBugPath(fromDraft);
            params.setDevice(collectDeviceInfo());

            presenter.upload(params, bugPath, fromDraft);
        }
    }

    /**
     * Subclasses override this hook to swap the presenter. It is called from initComponents after
     * the notification and handler exist.
     */
    protected FeedbackContract.FeedbackPresenter createPresenter() {
        return new FeedbackUploader(context, this);
    }

    protected void initComponents() {
        initNotification();
        initHandler();
        presenter = createPresenter();
    }

    /**
     * Several maps are merged in order, so when two of them share a key, the later call's value
     * wins. The root check is run twice, with false for the ROM and true for the app.
     */
    protected HashMap<String, String> collectDeviceInfo() {
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.putAll(DeviceHelper.getBuildInfo());
        deviceInfo.putAll(DeviceHelper.getRomInfo());
        deviceInfo.putAll(DeviceHelper.getTelephonyInfo(context));
        deviceInfo.putAll(DeviceHelper.getNetworkInfo(context));
        deviceInfo.putAll(DeviceHelper.getHardwareInfo(context));
        deviceInfo.put("rom_rooted", String.valueOf(RootUtil.checkRoot(false)));
        deviceInfo.put("is_app_rooted", String.valueOf(RootUtil.checkRoot(true)));

        return deviceInfo;
    }

    /**
     * Draft resubmissions keep their directory, since it is already the one the draft index refers
     * to. Otherwise the files are moved into a new timestamped subdirectory, and bugPath is
     * switched to it so the upload and any draft record use the new location.
     */
    protected void prepareBugPath(boolean isFromDraft) {
        if (isFromDraft) {
            return;
        }

        String moveToDir = AppFileUtils.getSubDirCreated(context, AppFileUtils.getTimestamp());
        AppFileUtils.moveFileTreeToDir(bugPath, moveToDir);
        bugPath = moveToDir;
    }

    protected void showToast(String content) {
        TeslyLog.errorLog(content);
    }


    @Override
    public void onProgress(int percent) {
        updateProgress(percent);
    }

    @Override
    public void onFailure(Object reason) {
        // An id of 0 is passed here, but the error branch of updateNotification never reads the
        // id.
        showErrorNotification("上传失败，已保存到草稿箱", reason != null ? reason.toString() : "上传失败，未知异常", false, 0);
    }

    @Override
    public void onSuccess() {
        // The fixed id is what the success branch puts into the bug list intent and sends to the
        // handler for the dialog.
        showNotification("Bug上传成功", "可在我的bug列表查看审核结果", false, 10086);
    }

    protected void updateNotification(String title, String message, boolean removeOnClick, int id, int state) {
        notificationBuilder.setContentTitle(getString(R.string.app_name) + ": " + title);
        notificationBuilder.setContentText(message);
        // Because the maximum is 0, the progress bar is hidden unless removeOnClick is true, which
        // makes the bar indeterminate.
        notificationBuilder.setProgress(0, 0, removeOnClick);
        // The error state taps through to MainActivity. The finished state opens the bug list and
        // posts message 0 so the handler shows the success dialog on the main thread.
        if (state == -1) {
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.icon_download_error);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
            notificationBuilder.setContentIntent(pendingIntent);
        } else if (state == 1) {
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.icon_download_finished);
            Intent it = new Intent(this, UserAllBugActivityNew_.class);
            it.putExtra("id", String.valueOf(id));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(id));
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.icon_download_upload);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(true);
        }
        // Every update reuses this one notification id, so progress, success and error replace one
        // another. showSuccessDialog later cancels it by the same id.
        notificationManager.notify(51800321, notificationBuilder.build());
    }

    protected void showNotification(String title, String message, boolean removeOnClick, int id) {
        updateNotification(title, message, removeOnClick, id, stateFinished);
    }

    protected void showErrorNotification(String title, String message, boolean removeOnClick, int id) {
        updateNotification(title, message, removeOnClick, id, stateError);
    }

    protected void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.icon_download_upload);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(true);

        // Only on API levels below 11 does the initial notification get a content intent that
        // opens MainActivity in a new task.
        if (Build.VERSION.SDK_INT < 11) {
            Intent startApp = new Intent(this, MainActivity.class);
            startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    startApp, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(contentIntent);
        }
    }

    protected void initHandler() {
        // The handler is bound to the main looper because onHandleIntent runs on a worker thread,
        // while dialogs must be shown on the main thread.
        handler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:
                        String bugId = msg.getData().getString("id");
                        showSuccessDialog(bugId);
                        break;
                }
            }

        };
    }

    /**
     * Nothing is shown once AccountUtil reports the share alert as disabled. Otherwise the dialog
     * appears after 1 s, and 5 s later the notification is cancelled and the dialog closed.
     */
    protected void showSuccessDialog(final String bugId) {
        if (AccountUtil.isShareAlertDisabled(context)) {
            return;
        }
        // new Handler() with no looper binds to the calling thread's looper. Here that is the main
        // thread, since this method is called from handleMessage.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ToastDialog.Builder builder = new ToastDialog.Builder(context);
                builder.setMessage("反馈提交成功");
                builder.setButton("查看", R.drawable.icon_dark_info, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int arg1) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(context, UserAllBugActivityNew_.class);
                        intent.putExtra("id", String.valueOf(bugId));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                final Dialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        notificationManager.cancel(51800321);
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, 5000);

            }

        }, 1000);
    }

    protected void updateProgress(int progress) {
        // Odd percentages are dropped to halve the number of notification updates. For example, 37
        // is skipped and 38 is shown.
        if (progress % 2 != 0) {
            return;
        }
        // Values above 100 are capped, so 104 is shown as 100.
        progress = progress > 100 ? 100 : progress;
        // Updates that arrive before initNotification has run are ignored.
        if (notificationBuilder != null && notificationManager != null) {
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentTitle(getString(R.string.app_name) + ": 反馈上传中");
            notificationBuilder.setContentText(String.format("已上传%d", progress) + "%");
            notificationManager.notify(51800321, notificationBuilder.build());
        }
    }

}

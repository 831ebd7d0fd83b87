/*
 * Uploads one pending bug report kept in the local database. A start command records whether the
 * run is an automated test and any survey answers, then a worker thread takes the first row
 * flagged sendNow and not processing, ordered by creation date. It zips that row's directory and
 * posts the archive with task and login fields through a blocking HTTP client. Row state (archive
 * path, flags, result text, bug id) is written back before and after the send, and a single
 * notification shows progress, success or failure. send passes its outcome back through the shared
 * responseData and isSucceed fields, which upload reads as soon as the call returns.
 */
package com.tencent.tesly.service;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.stat.StatService;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.UploadBugResponse;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.ui.TeslyActivity_;
import com.tencent.tesly.ui.component.DialogToast;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

    /**
     * Extra key under which createIntent stores the serializable survey answers; onStartCommand
     * reads them back into mQa.
     */
    public static final String KEY_BUG_SURVEY_RESULT = "key_bug_survey_result";

    /**
     * Extra key for a boolean that, when true, selects the automated-test task id, the auto URL on
     * the debug server, and the auto-test alert in the handler.
     */
    public static final String IS_AUTO_ID = "is_auto_test_id";
    private static final String LOG_TAG = UploadService.class.getSimpleName() + ",jdoe";

    /**
     * One id is shared by every notify and cancel call, so each new status replaces the previous
     * notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 51800321;

    /**
     * Milliseconds passed to setTimeout on the upload client, that is 60 seconds.
     */
    private static final int REQUEST_TIMEOUT = 60000;
    /**
     * Written by onStartCommand on the main thread, then read by the worker thread and by the
     * handler.
     */
    boolean isAuto = false;
    /**
     * Set by the response callbacks inside send and returned from it; send resets it first so the
     * previous request's result cannot carry over.
     */
    boolean isSucceed = false;
    private Handler handler;
    private DbUtils dbUtils;
    /**
     * Body or error text of the last request. upload parses it as JSON after a successful send, or
     * shows it as notification text after a failed one.
     */
    private String responseData;
    /**
     * Checked and set at the start of upload and cleared at its end, so a start command arriving
     * during an upload returns without sending.
     */
    private boolean running;
    private NotificationManager manager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Counters for the current pass. setNotification picks its icon and tap target from
     * countFailed and countSucceed, so they are updated before each call to it.
     */
    private int countTotal;
    private int countCurrent;
    private int countSucceed;
    private int countFailed;

    /**
     * Binder that only delegates to the default transaction handling; onBind hands it out.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
    /**
     * Survey answers from the latest start intent; send adds their template result as JSON when
     * present. A null intent leaves the previous value in place.
     */
    QuestionAnswer mQa;

    /**
     * Builds a start intent carrying the survey answers for onStartCommand to pick up.
     */
    public static Intent createIntent(Context context, QuestionAnswer questionAnswer) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra(KEY_BUG_SURVEY_RESULT, questionAnswer);
        return intent;
    }

    @Override
    public void onCreate() {
        dbUtils = DbUtils.create(this);

        running = false;

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.icon_download_upload);
        // These are initial defaults only; setNotification resets the ongoing flag on every call.
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(true);

        // Below API 11 a content intent is attached up front, because those platforms require one
        // on a notification. NEW_TASK is needed to start an activity from a service context.
        if (Build.VERSION.SDK_INT < 11) {
            Intent intent = new Intent(this, TeslyActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pi);
        }

        LogU.d(LOG_TAG, "step 5:" + TimeStampUtil.getFormatTimeStamp());
        //handle message for upload end
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:
                        if (isAuto) {
                            showAutoTestFinishedAlert();
                        } else {
                            String id = msg.getData().getString("id");
                            showShareAlert(id);
                        }
                        break;

                    default:
                        break;

                }

            }

        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With a null intent, as when the system restarts the service without one, the run is
        // treated as manual.
        if (intent != null) {
            isAuto = intent.getBooleanExtra(IS_AUTO_ID, false);
            mQa = (QuestionAnswer) intent.getSerializableExtra(KEY_BUG_SURVEY_RESULT);
        } else {
            isAuto = false;
        }
        // The upload runs on a new thread because zipping, database access and the blocking HTTP
        // post must stay off the main thread. Each start command spawns one thread, and the
        // running flag drops any that overlap.
        new Thread() {
            @Override
            public void run() {
                upload(isAuto);
            }
        }.start();

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which starts another upload pass.
        return START_REDELIVER_INTENT;
    }

    /**
     * The parameter shadows the field of the same name and is the value passed on to send.
     */
    private void upload(boolean isAuto) {
        LogU.d(LOG_TAG, "step 6:" + TimeStampUtil.getFormatTimeStamp());

        // Returns before the running flag is touched.
        if (dbUtils == null)
            return;

        if (running) {
            return;
        }

        running = true;
        Upload upload = null;
        try {
            // Only rows that are not processing and are marked sendNow qualify, ordered by
            // createDate.
            List<Upload> uploads = dbUtils.findAll(Selector.from(Upload.class)
                    .where("processing", "=", false)
                    .and("sendNow", "=", true)
                    .orderBy("createDate", true));

            LogU.d(LOG_TAG, "step 7:" + TimeStampUtil.getFormatTimeStamp());
            // A null result and an empty result both end the pass with a failure notification and
            // clear running before returning.
            if (uploads == null) {
                setNotification("上传失败", "上传失败，解析数据出错[0]", false, 0);
                running = false;
                return;
            }

            int countUpload = uploads.size();
            if (countUpload == 0) {
                setNotification("上传失败", "上传失败，解析数据出错[1]", false, 0);
                running = false;
                return;
            }

            // countTotal is fixed at 1, so the loop handles only the first matching row even when
            // several match. The rest stay flagged for a later start command.
            countTotal = 1; //只上传1个
            countCurrent = 0;
            countSucceed = 0;
            countFailed = 0;

            for (int idx = 0; idx < countTotal && idx < uploads.size(); ++idx) {
                LogU.d(LOG_TAG, "step 8_0:" + TimeStampUtil.getFormatTimeStamp());
                upload = uploads.get(idx);

                String dirPath = upload.getFilePath();
                //目录打包
                String filePath = ZipUtils.zip(dirPath);
                LogU.d(LOG_TAG, "step 8_1:" + TimeStampUtil.getFormatTimeStamp());
                // Clearing sendNow, setting processing and saving the row before the network call
                // keeps a later query from selecting the same row again.
                upload.setFile(filePath);
                upload.setSendNow(false);
                upload.setProcessing(true);

                upload.setResult("正在上传");
                dbUtils.update(upload);

                File file = filePath == null ? null : new File(upload.getFile());
                // A missing archive counts as a failure; the notification names the row's app, and
                // the loop moves on without sending.
                if (file == null || !file.exists()) {
                    countFailed++;

                    setNotification("上传失败",
                            "上传失败：文件不存在。"
                                    + upload.getApp(), false, 0);

                    upload.setResult("上传失败");
                    dbUtils.update(upload);
                    continue;
                }
                // Passing ongoing as true makes setNotification show an indeterminate bar until
                // progress callbacks arrive.
                setNotification("正在上传...", "反馈正在上传", true, 0);
                // Cleared so the body left from an earlier request is never parsed for this row.
                responseData = "";
                countCurrent++;
                LogU.d(LOG_TAG, "step 8_2:" + TimeStampUtil.getFormatTimeStamp());
                // send blocks until the request completes, so responseData already holds the reply
                // when it returns.
                if (send(upload.getTapdId(), upload.getNotify(), file, isAuto)) {
                    try {
                        JSONObject res = new JSONObject(responseData);
                        String result = res.getString("result");
                        // Both "succeed" and "-1" count as success and record the returned bug id.
                        // "-1" additionally calls reSendToBBS with that id.
                        if ("succeed".equals(result) || "-1".equals(result)) {

                            upload.setResult("上传成功");
                            String bugId = res.getString("bugid");
                            upload.setBugId(bugId);
                            countSucceed++;
                            StatService.trackCustomEvent(this, "upload_bug");
                            setNotification("Bug上传成功",
                                    "可在我的bug列表查看审核结果", false, upload.getId());

                            // The archive is deleted only on success, so a failed archive stays on
                            // disk.
                            FileUtils.getInstance().deleteFile(file);

                            if ("-1".equals(result)) {
                                reSendToBBS(bugId);
                            }
                        } else {

                            upload.setResult("上传失败");
                            countFailed++;
                            StatService.trackCustomEvent(this, "upload_bug_fail");
                            // An extra statistics event is logged when no login username is
                            // stored.
                            String username = SettingUtil.getLoginUsername(this);
                            if(username == null) {
                                StatService.trackCustomEvent(this, "upload_bug_fail_no_openid");
                            }
                            setNotification("上传失败1",
                                    res.getString("msg") + " " + upload.getApp(), false, 0);
                        }
                    } catch (JSONException e) {
                        // Reached when the reply is not JSON or lacks "result", "bugid" or "msg".
                        upload.setProcessing(false);
                        upload.setResult("上传失败");
                        countFailed++;
                        //if the server return response but not expected, it means the server have server error
                        setNotification("上传失败", "服务器返回数据错误!", false, 0);
                    } finally {
                        // The finally block saves the row whichever branch ran. processing is
                        // cleared but sendNow stays false, so the query will not pick this row
                        // again unless sendNow is set elsewhere.
                        upload.setProcessing(false);
                        dbUtils.update(upload);
                        if (countTotal == countCurrent && countTotal > 1) {
                            setNotification("上传完成",
                                    "共上传 " + countTotal + " 个，"
                                            + "成功 " + countSucceed + " 个，"
                                            + "失败 " + countFailed + " 个",
                                    false, 0);
                        }
                    }
                } else {
                    // send returned false: no task was chosen, the request failed, or the server
                    // reported the submission limit. responseData then holds the error or limit
                    // text, which the notification shows.
                    upload.setProcessing(false);
                    upload.setResult("上传失败");
                    dbUtils.update(upload);
                    countFailed++;
                    if (countTotal == countCurrent && countTotal > 1) {
                        setNotification("上传完成",
                                "共上传 " + countTotal + " 个，"
                                        + "成功 " + countSucceed + " 个，"
                                        + "失败 " + countFailed + " 个",
                                false, 0);
                    } else {
                        setNotification("上传失败2", responseData, false, 0);
                    }
                }
            }
        } catch (DbException e) {
            // Any database read or write failure in the pass lands here.
            LogU.d(LOG_TAG, Log.getStackTraceString(e));
            countFailed++;

            setNotification("上传失败", "读取数据库错误!", false, 0);
        } catch (Exception e) {
            // Other exceptions, for example from zipping or the network, mark the current row
            // failed. The update has its own try because the database itself may be what failed.
            if (upload != null) {
                upload.setProcessing(false);
                upload.setResult("上传失败");
                try {
                    dbUtils.update(upload);
                } catch (DbException e1) {
                    LogU.e(LOG_TAG, Log.getStackTraceString(e1));
                }
            }
            LogU.d(LOG_TAG, Log.getStackTraceString(e));
            countFailed++;
            setNotification("上传失败", "您的网络有问题，已保存在草稿箱！", false, 0);
        }
        // Reached after the loop and after either catch, so the next start command can run again.
        running = false;
        LogU.d(LOG_TAG, "Upload finished for onStart");
    }

    private void reSendToBBS(String bugId) {
    }

    /**
     * Title is prefixed with the app name, and ongoing selects an indeterminate bar. The icon is
     * chosen with failures first, then successes, then neither. For example, countFailed 0,
     * countSucceed 1 and countTotal 1 give the finished icon and keep the existing content intent.
     */
    private void setNotification(String titleStr, String msgStr, boolean ongoing, int id) {
        mBuilder.setContentTitle(getString(R.string.app_name) + ": " + titleStr);
        mBuilder.setContentText(msgStr);
        // setProgress(0, 0, true) shows an indeterminate bar, while (0, 0, false) removes the bar.
        mBuilder.setProgress(0, 0, ongoing);
        // The notification becomes dismissable unless the neither-branch below sets it ongoing
        // again.
        mBuilder.setOngoing(false);

        if (countFailed > 0) {
            mBuilder.setSmallIcon(R.drawable.icon_download_error);
            PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, TeslyActivity_.class), 0);
            mBuilder.setContentIntent(pi);
        } else if (countSucceed > 0) {
            mBuilder.setSmallIcon(R.drawable.icon_download_finished);
            if (countTotal != 1) {
                PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, TeslyActivity_.class), 0);
                mBuilder.setContentIntent(pi);
            }
        } else {
            mBuilder.setSmallIcon(R.drawable.icon_download_upload);
            mBuilder.setOngoing(true);
            mBuilder.setAutoCancel(true);
        }

        manager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds multipart parameters and posts them with SyncHttpClient, which runs the handler
     * callbacks on the calling thread before post returns. That is why isSucceed and responseData
     * are final when read on return.
     */
    private boolean send(String tapdId, String notify, File file, boolean isAuto) {

        isSucceed = false;
        String requestUrl = Constant.UPLOAD_URL;

        // The auto URL is used only when both the debug-server constant and the auto flag are
        // true.
        if (Constant.IS_DEBUG_SERVER && isAuto) {
            requestUrl = Constant.UPLOAD_AUTO_URL;
        }

        RequestParams params = new RequestParams();
        params.put("tapd", tapdId);
        params.put("notify", notify);

        String setting_task_id = SettingUtil.getSettingCurrentTaskId(this);
        boolean isTeslyTask = SettingUtil.getIsTeslyTask(this);

        // A manual upload outside the fixed task needs a selected task id other than "0";
        // otherwise a toast is shown and false is returned without any request.
        if (!isTeslyTask && setting_task_id.equals("0") && !isAuto) {
            ToastUtil.showShortToast(this, "Bug上传失败，请先选择任务！");
            return false;
        }
        String task_id;
        if (isAuto) {
            task_id = SettingUtil.getSettingCurrentAutoTaskId(this);
        } else {
            // This flag selects a fixed task id instead of the stored one.
            if (SettingUtil.getIsTeslyTask(this))
                task_id = "20150104213942972183";
            else
                task_id = setting_task_id;
        }
        params.put("taskid", task_id);
        LogU.d(LOG_TAG, "task id is:" + task_id);

        String username = SettingUtil.getLoginUsername(this);
        SettingUtil.getLoginToken(this);
        params.put("os", "android");
        params.put("username", username);
        params.put("lskey", SettingUtil.getLSkey(this));
        // "mid" carries the push service registration token for this device.
        params.put("mid", XGPushConfig.getToken(this));

        if (mQa != null && mQa.getNew_bug_template_result() != null) {
            params.put("new_bug_template_result", new Gson().toJson(mQa.getNew_bug_template_result()));
        }
        LogU.d(LOG_TAG, "step 9:" + TimeStampUtil.getFormatTimeStamp());
        String token = "";
        try {

            // Attaching the archive can throw FileNotFoundException, which skips the video and
            // checksum steps below.
            params.put("Filedata", file);

            // Videos are looked for under the archive path with ".zip" removed, for example
            // /x/report.zip gives /x/report. Each match is attached as video0, video1 and so on,
            // and videoCount gives their number.
            List<String> videoPaths = FileUtils.getInstance().getFilePathByExt(file.getAbsolutePath().replace(".zip", ""), ".mp4;.3gp;.rmvb;.mkv");
            if (videoPaths != null) {
                for (int i = 0; i < videoPaths.size(); i++) {
                    params.put("video" + i, new File(videoPaths.get(i)));
                }
                params.put("videoCount", videoPaths.size());
            }

            token = Md5Helper.calculateMD5(file);
            LogU.d(LOG_TAG, "zip token is:" + token);
            LogU.d(LOG_TAG, "step 10:" + TimeStampUtil.getFormatTimeStamp());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogU.e(LOG_TAG, "FileNotFoundException");
        }

        // Signature is the MD5 of username, task id, archive checksum and Md5Helper.MD5_KEY
        // concatenated in that order.
        params.put("token", Md5Helper.getMd5(username + task_id + token + Md5Helper.MD5_KEY));

        SyncHttpClient client = new SyncHttpClient();

        client.setTimeout(REQUEST_TIMEOUT);
        client.post(requestUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogU.e(LOG_TAG, s);
                responseData = s;
                isSucceed = true;
                try {
                    UploadBugResponse result = new Gson().fromJson(s, UploadBugResponse.class);
                    if (result != null) {
                        if (result.getRet() == -15) {
                            //任务限制提交次数
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                responseData = result.getMsg();
                            } else {
                                responseData = "该任务限制提交次数，您已提交过了";
                            }
                            isSucceed = false;
                        }
                    }
                } catch (Exception e) {
                    LogU.e(LOG_TAG,"upload bug error:"+ Log.getStackTraceString(e));
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A non-2xx reply or network error stores the error body as responseData, which
                // upload shows in its failure notification.
                LogU.e(LOG_TAG, s);
                responseData = s;
                isSucceed = false;
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (totalSize > 0) {
                    float tmp = bytesWritten * 1.0f / totalSize * 100.0f;
                    int progress = Math.round(tmp);
                    if (progress < 0) progress = 0;
                    if (progress > 100) progress = 100;

                    updateNotificationProgress(progress);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                super.onSuccess(statusCode, headers, binaryData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                super.onFailure(statusCode, headers, binaryData, error);
            }
        });

        return isSucceed;
    }

    /**
     * Switches to a determinate bar. The percent sign is appended after String.format so it needs
     * no escaping; 25 gives "已上传25%".
     */
    private void updateNotificationProgress(int percent) {
        if (mBuilder != null && manager != null) {
            mBuilder.setProgress(100, percent, false);
            mBuilder.setContentText(String.format("已上传%d", percent) + "%");

            manager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /*
    * tell use postShare after upload success
    * */
    private void showShareAlert(final String bugId) {
        // Runs only when the post-share-alert setting is false. The dialog appears after one
        // second, and five seconds later the notification is cancelled and the dialog dismissed if
        // still showing.
        if (!SettingUtil.getSettingPostShareAlert(UploadService.this)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    final DialogToast.Builder builder = new DialogToast.Builder(UploadService.this);
                    builder.setMessage("反馈提交成功");
                    builder.setButton("分享", R.drawable.icon_dark_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                    final Dialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            manager.cancel(NOTIFICATION_ID);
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
    }

    /**
     * Same timing as the share alert. The button opens the main activity in a new task, which a
     * service context requires.
     */
    private void showAutoTestFinishedAlert() {
        if (!SettingUtil.getSettingPostShareAlert(UploadService.this)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    final DialogToast.Builder builder = new DialogToast.Builder(UploadService.this);
                    builder.setMessage("自动测试结束！");
                    builder.setButton("进入" + getString(R.string.app_name), R.drawable.icon_dark_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(UploadService.this, TeslyActivity_.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                    });
                    final Dialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            manager.cancel(NOTIFICATION_ID);
                            dialog.dismiss();
                        }
                    }, 5000);
                }
            }, 1000);
        }
    }

    /**
     * Only logs; no state is released here.
     */
    @Override
    public void onDestroy() {
        LogU.d(LOG_TAG, "onDestroy");
    }

    /**
     * Every bind receives the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

}

/*
 * Runs the main screen's startup work for MainActivity. That work covers push registration, a
 * tutor check that can call the view's showNeedTutor, a daily-active-user upload whose success is
 * saved in the local DAU table, a scheduled feedback upload, and starting the device-info and
 * logcat services. The activity calls each method once, and none of them uses another's result.
 * Failures are logged or ignored, and none reaches the view as an error.
 */
package com.tencent.tesly.main;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tesly.api.response.DauUploadResponse;
import com.tencent.tesly.data.StatisticDataSource;
import com.tencent.tesly.data.StatisticDepository;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.DauUploadInfo;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.service.LogcatControlService;
import com.tencent.tesly.upload.FeedbackUploader;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.DeviceInfoReporter;
import com.tencent.tesly.util.TeslyLog;

public class MainPresenterImpl implements MainContract.MainPresenter {

    private MainContract.MainView view;
    private Context context;
    private DauUploadInfo dauInfo;
    private BaseDaoObject dauDao;

    public MainPresenterImpl(Context context, MainContract.MainView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void start() {

    }

    public void schedulePeriodicTask(Context context, String userId) {
        // Uses the presenter's own context, not the argument, and passes its application context,
        // so the scheduler never gets the activity. 300000 ms is five minutes.
        FeedbackUploader.getInstance().scheduleUpload(this.context.getApplicationContext(), userId, 300000);
    }

    public void registerPush(Context context, String userId) {
        try {
            // Registers under the account id read again from AccountUtil, not the userId argument.
            // Both callbacks are empty, so only thrown exceptions are logged.
            XGPushManager.registerPush(
                    context.getApplicationContext(), AccountUtil.getUserId(context), new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                        }
                    });
        } catch (Exception e) {
            TeslyLog.errorLog(Log.getStackTraceString(e));
        }
    }

    public void checkNeedTutor(String userId, UserData userData) {
        // Only users with no stored data, or a VIP level of zero or less, are checked. All others
        // skip the request.
        if (userData == null || userData.getVipLevel() <= 0) {
            TutorResponsitory tutorResponsitory = new TutorResponsitory();
            tutorResponsitory.getNeedTutor(userId, new TutorDataSource.NeedTutorCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleNeedTutorResponse((TutorBean.NeedTutorResponse) data);
                }

                public void handleNeedTutorResponse(TutorBean.NeedTutorResponse response) {
                    // Only ret 0 together with boolNeed 1 shows the dialog. Every other answer
                    // goes to onFail with the error info, so a valid "not needed" reply is logged
                    // there as well.
                    if (response.getRet() == 0) {
                        if (response.getData().getBoolNeed() == 1) {
                            view.showNeedTutor();
                        } else {
                            onFail(response.getErrorInfo());
                        }
                    } else {
                        onFail(response.getErrorInfo());
                    }

                }

                @Override
                public void onFail(Object errMsg) {
                    if (errMsg != null) {
                        TeslyLog.errorLog("checkNeedTutor:", errMsg.toString());
                    } else
                        TeslyLog.errorLog("checkNeedTutor:", "返回为空");
                }
            });
        }
    }

    public void uploadDau(final String userId) {
        try {
            // The DAO and any existing row are loaded before the request. If loading throws,
            // nothing is uploaded.
            dauDao = new BaseDaoObject(context, DauUploadInfo.class);
            dauInfo = (DauUploadInfo) dauDao.query(userId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        StatisticDepository statisticDepository = new StatisticDepository();
        statisticDepository.uploadDauData(userId, new StatisticDataSource.UploadDauCallback() {
            @Override
            public void onSuccess(Object data) {
                handleDauUploadResponse((DauUploadResponse) data);
            }

            public void handleDauUploadResponse(DauUploadResponse response){
                // A null response goes to onFail, which does nothing, so it is silently dropped.
                if (response == null) {
                    onFail(null);
                    return;
                }
                // Result 0 means success. The row is created if missing, stamped with the user id
                // and the current date, and passed to dauDao.add. Other results leave the table
                // unchanged.
                if (response.getResult() == 0) {
                    if (dauInfo == null)
                        dauInfo = new DauUploadInfo();
                    dauInfo.setUserId(userId);
                    dauInfo.setLastUploadDauDate(DateUtils.currentDate());
                    try {
                        dauDao.add(dauInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Object errMsg) {

            }
        });
    }

    public void startSyncService(Context context) {
        DeviceInfoReporter.startAndUpload(context);
    }

    public void startLogcatService() {
        Intent intent = new Intent(context, LogcatControlService.class);
        // The extra pair is what this intent carries to LogcatControlService.
        intent.putExtra("key_logcat_control", "value_logcat_control");
        context.startService(intent);
    }

}

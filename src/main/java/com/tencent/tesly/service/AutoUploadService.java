/*
 * Service that, when started with an extras flag, stops running plugins and submits an automated
 * test result file as a bug report. onStartCommand reads the flag and the path from the intent and
 * hands them to uploadResult, which saves only when the network is available.
 */
package com.tencent.tesly.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.tesly.controller.AutoBugSaver;
import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.NetworkUtil;

public class AutoUploadService extends Service {

    private static final String LOG_TAG = AutoUploadService.class.getSimpleName();

    public static final String UPLOAD_FLAG = "UploadResult";
    public static final String RESULT_PATH_KEY = "ResultPath";

    private static final String AUTO_TEST_RESULT_PATH = "/sdcard/junit-report.xml";

    private static final String notify = "100000000";
    private static final String desc = "自动测试结果";
    private static final String detail = "自动测试，详情请查看统计页面";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY lets the system restart the service with a null intent, which the null checks
     * turn into a no-op; a missing ResultPath falls back to the fixed report path on external
     * storage.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                LogU.d(LOG_TAG, AUTO_TEST_RESULT_PATH +", enter AutoUploadService" );

                boolean uploadResult = bundle.getBoolean(UPLOAD_FLAG);
                if (uploadResult) {
                    String resultPath = bundle.getString(RESULT_PATH_KEY);
                    if (resultPath == null) {
                        LogU.d(LOG_TAG, AUTO_TEST_RESULT_PATH +", enter AutoUploadService and resultPath == null" );
                        resultPath = AUTO_TEST_RESULT_PATH;
                    }
                    uploadResult(resultPath);
                }
            }
        }

        return Service.START_STICKY;
    }

    private void uploadResult(String resultPath) {

        PluginManager.stop(AutoUploadService.this);

        // Without network nothing is saved and no retry is scheduled here, while the plugins stay
        // stopped.
        if (NetworkUtil.isNetworkAvailable(AutoUploadService.this)) {
            AutoBugSaver bs = new AutoBugSaver(AutoUploadService.this, desc, notify,
                    resultPath, detail);
            bs.save(true, true);
        }
    }
}

/*
 * Background job that asks an app under test to dump code coverage and then uploads the resulting
 * file. doInBackground validates a CoverageParams, starts the app's result service with the file
 * name as an extra, waits 3 s, and checks the coverage directory for the file. If uploading is
 * enabled, it sends the file through FeedbackDepository and blocks until the callback answers or
 * 60 s pass. The returned message string goes from onPostExecute to handleResult, which subclasses
 * can override to act on it.
 */
package com.tencent.tesly.coverage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.data.bean.FeedbackBean;
import com.tencent.tesly.util.AppFileUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CoverageUploadTask extends AsyncTask {
    private final static String logTag = CoverageUploadTask.class.getName();

    private Context context = null;
    /**
     * When false, the task still triggers and checks the coverage file but stops before uploading.
     */
    private boolean uploadEnabled = true;

    public CoverageUploadTask(Context ctx) {
        context = ctx;
        uploadEnabled = true;
    }

    public CoverageUploadTask(Context ctx, boolean bool) {
        context = ctx;
        uploadEnabled = bool;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Only the first argument is used. Passing none throws, and a null one yields the first
        // error message.
        return uploadCoverage((CoverageParams) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }

    protected String uploadCoverage(CoverageParams... args) {
        String result = "";
        CoverageParams params = args[0];
        // Each failed check returns its own user-facing message instead of throwing. The checks
        // run in order, so only the first problem is reported.
        if (params == null) {
            result = "覆盖率文件信息错误";
            return result;
        } else if (params.getCoverageFileName() == null || params.getCoverageFileName().trim().equals("")) {
            result = "文件名为null，覆盖率文件上传失败";
            return result;
        } else if (params.getOpenId() == null || params.getOpenId().trim().equals("")) {
            result = "openid为null，覆盖率上传失败";
            return result;
        } else if (params.getPackageName() == null || params.getPackageName().trim().equals("")) {
            result = "包名为空，覆盖率上传失败";
            return result;
        } else if (params.getResultServiceClass() == null || params.getResultServiceClass().trim().equals("")) {
            result = "服务名为空，覆盖率上传失败";
            return result;
        } else if (params.getTaskId() == null || params.getTaskId().trim().equals("")) {
            result = "taskid为空，覆盖率上传失败";
            return result;
        }

        String storageDir = AppFileUtils.getCoverageDir();
        if (storageDir == null) {
            result = "sdcard获取不到，覆盖率上传失败";
            return result;
        }
        startCoverageService(params.getPackageName(), params.getResultServiceClass(), params.getCoverageFileName());

        String filePath = storageDir + File.separator + params.getCoverageFileName();
        try {
            // A fixed 3 s wait with no retry: if the file is not there when checked, the task
            // reports failure. An interrupt is only logged, and the check then runs at once.
            Thread.currentThread().sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        File coverageFile = new File(filePath);
        if (!coverageFile.exists()) {
            result = "代码覆盖率文件生成失败！";
            return result;
        }
        if (!uploadEnabled) {
            result = "覆盖率生成成功，不上传！";
            return result;
        }

        FeedbackDepository feedbackDepository = new FeedbackDepository();
        // A one-element array lets the anonymous callback hand its message back to this method.
        final String[] resultHolder = new String[1];
        // The callback arrives later on the main thread, so this background thread waits for it.
        final CountDownLatch done = new CountDownLatch(1);

        feedbackDepository.uploadCoverageFile(params.getTaskId(), params.getOpenId(), coverageFile.getAbsolutePath(), new FeedbackDataSource.UploadCoverageFileCallback() {
            @Override
            public void onSuccess(Object o) {
                setUploadReason((FeedbackBean.UploadCoverageFileResponse) o);
            }

            public void setUploadReason(FeedbackBean.UploadCoverageFileResponse data) {
                // On success the result is the server's reason string as given.
                resultHolder[0] = data.getReason();
                done.countDown();
            }

            @Override
            public void onFail(Object o) {
                resultHolder[0] = "覆盖率文件上传失败";
                done.countDown();
            }
        });
        try {
            // The boolean from await is ignored, and an interrupt is only logged.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null when neither onSuccess nor onFail ran within the wait.
        result = resultHolder[0];

        return result;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
    }

    private void startCoverageService(String packageName, String serviceClass, String fileName) {
        try {
            // The service class name is used as the intent action, and setPackage limits delivery
            // to the target package.
            Intent intent = new Intent(serviceClass);
            intent.setPackage(packageName);
            Bundle bundle = new Bundle();
            bundle.putString("resultFilename", fileName);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Exception e) {
            Log.d(logTag, "启动覆盖率失败！");
        }
    }
}

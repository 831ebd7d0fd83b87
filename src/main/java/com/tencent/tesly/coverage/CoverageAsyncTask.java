/*
 * Asks an instrumented app's coverage service to write a coverage file, then uploads that file.
 * doInBackground checks that the CoverageInfo fields are present and non-blank, starts the service
 * and waits three seconds. It then checks that the file exists under the coverage result path and,
 * unless the task was built with isUpload false, uploads it for the task id and openid. Every
 * outcome comes back as a message string or the upload reply; onPostExecute does nothing more than
 * the superclass.
 */
package com.tencent.tesly.coverage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.FileUtil;

import java.io.File;

/**
 * 研发sdk上传插桩代码覆盖率信息
 */

public class CoverageAsyncTask extends AsyncTask<CoverageInfo, Void, String> {

    private final static String LOG_TAG = CoverageAsyncTask.class.getName();
    // 结果文件名称传递KEY
    private static final String RESULT_FILENAME_KEY = "resultFilename";
    private Context mContext = null;
    // 上传标志
    private boolean mIsUpload = true;

    public CoverageAsyncTask(Context context) {
        this.mContext = context;
        mIsUpload = true;
    }

    public CoverageAsyncTask(Context context, boolean isUpload) {
        this.mContext = context;
        mIsUpload = isUpload;
    }

    @Override
    protected String doInBackground(CoverageInfo... params) {
        String result = "";

        // 参数解析
        CoverageInfo coverageInfo = params[0];

        if (coverageInfo == null) {
            return "覆盖率文件信息错误";
        }
        String packageName = coverageInfo.getPackageName();
        String serviceName = coverageInfo.getServiceName();
        String filename = coverageInfo.getFilename();
        String openid = coverageInfo.getOpenid();
        String taskid = coverageInfo.getTaskid();

        // A value that is blank after trimming counts as missing, just like null.
        if (filename == null || filename.trim().equals("") == true) {
           return "文件名为null，覆盖率文件上传失败";
        }

        if (openid == null || openid.trim().equals("") == true) {
            return "openid为null，覆盖率上传失败";
        }

        if (packageName == null || packageName.trim().equals("") == true) {
            return "包名为空，覆盖率上传失败";
        }

        if (serviceName == null || serviceName.trim().equals("") == true)
        {
            return "服务名为空，覆盖率上传失败";
        }

        if (taskid == null || taskid.trim().equals("") == true)
        {
            return "taskid为空，覆盖率上传失败";
        }

        // 确认覆盖率存放路径
        // 没有sdcard，直接退出
        String filepath = FileUtil.getCoverageResultPath();
        // A null coverage path means no SD card is available, and nothing is started.
        if (filepath == null)
        {
            return "sdcard获取不到，覆盖率上传失败";
        }

        // 开启覆盖率
        startCoverageService(packageName, serviceName, filename);

        // The service is given only the file name, and the file is expected in the coverage result
        // folder.
        String fileAbsPath = filepath + File.separator + filename;

        // 等待三秒，防止生成文件没这么快
        try {
            // A fixed three-second wait gives the app time to write the file; if interrupted, the
            // task logs it and goes on to the existence check.
            Thread.currentThread().sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        final File file = new File(fileAbsPath);
        if (!file.exists()) {
           return "代码覆盖率文件生成失败！";
        }
        if (!mIsUpload) {
           return "覆盖率生成成功，不上传！";
        }

        // The helper's response string becomes the task result.
        result = HttpManager.getInstance().getHttpHelper().uploadCoverageFile(taskid, openid, file.getAbsolutePath());

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 调用覆盖率服务
     *
     * @param packageName 包名
     * @param serviceName 服务名
     * @param filename    文件名
     */
    private void startCoverageService(String packageName, String serviceName, String filename) {
        try {
            // The service is reached by an action named after serviceName and limited to the given
            // package. A failure to start is only logged, so the caller still waits and then
            // reports a missing file.
            Intent sintent = new Intent(serviceName);
            sintent.setPackage(packageName);
            Bundle b = new Bundle();
            b.putString(RESULT_FILENAME_KEY, filename);
            sintent.putExtras(b);
            mContext.startService(sintent);
        } catch (Exception e) {
            Log.d(LOG_TAG, "启动覆盖率失败！");
        }

    }

}

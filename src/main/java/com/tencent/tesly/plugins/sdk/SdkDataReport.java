/*
 * Gathers this app's SDK log files from the shared data directory into a timestamped folder, zips
 * that folder off the main thread and uploads the zip. upload posts a delayed task that calls
 * parseSdkData. That method starts a worker thread, which calls getSdkFile, stores the zip path in
 * mZipFile and sends ZIP_FINISH_FLAG to mHandler. The handler then calls uploadSdkAnalysisFile on
 * its own thread. A later upload overwrites the shared mContext, mUserId and mZipFile fields, and
 * a reply with code 200 deletes the file that mZipFile names at that moment.
 */
package com.tencent.tesly.plugins.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.UploadSdkAnalysisFileParams;
import com.tencent.tesly.api.response.UploadSdkAnalysisFileResponse;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.ZipUtils;

import java.io.File;

public class SdkDataReport {

    private static final String LOG_TAG = SdkDataReport.class.getSimpleName();

    /**
     * What the worker sends to mHandler once a non-empty zip path is stored.
     */
    private static final int ZIP_FINISH_FLAG = 0;

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static SdkDataReport mSdr = null;

    private  String mUserId;
    private  Context mContext = null;
    private String mZipFile;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates this
     * object, so the upload starts on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ZIP_FINISH_FLAG:
                    // Reads the path the worker thread stored just before sending the message.
                    if( mZipFile != null ) {
                        uploadSdkAnalysisFile(mContext, mUserId, new File(mZipFile));
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static SdkDataReport getInstance() {
        if(mSdr == null) {
            mSdr = new SdkDataReport();
        }
        return mSdr;
    }

    public void upload(final Context context, final String userId) {
        upload(context, userId, 0);
    }

    public void upload(final Context context, final String userId, int delayTime) {
        try {
            mContext = context;
            mUserId = userId;
            // This Handler is bound to the calling thread's looper, so upload must be called from
            // a thread that has one; delayTime is in milliseconds, and 0 runs the task on the next
            // pass of the loop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogU.d(LOG_TAG, "upload useraction");
                    parseSdkData(context, userId, TeslySdkPlugin.TESLY_SDK_DATA_PATH);
                }
            }, delayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadSdkAnalysisFile(final Context context, final String userId, final File file) {
        UploadSdkAnalysisFileParams uploadSdkAnalysisFileParams = new UploadSdkAnalysisFileParams();
        uploadSdkAnalysisFileParams.setUin(userId);
        uploadSdkAnalysisFileParams.setFile(file);
        // The token is the MD5 of the user id followed by the MD5_KEY constant.
        uploadSdkAnalysisFileParams.setToken(Md5Helper.getMd5(userId + Md5Helper.MD5_KEY));
        HttpRequest.getInstance().executorAsyncPostReq(context, Api.UPLOAD_SDK_ANALYSIS_FILE.url,
            uploadSdkAnalysisFileParams.getRequestParams(), new HttpCallBack<UploadSdkAnalysisFileResponse>(UploadSdkAnalysisFileResponse.class) {
                @Override
                public void onSuccess(UploadSdkAnalysisFileResponse obj) {
                    if (obj != null) {
                        ToastUtil.showDebugToast(context, obj.toString());
                        // Only code 200 deletes the zip; on any other code or on failure the zip
                        // stays on disk.
                        if (obj.getCode() == 200) {
                            LogU.d(LOG_TAG, "upload sdk analysis file success");
                            // Uses the mZipFile field as it stands now, not the file parameter.
                            if( mZipFile != null ) {
                                FileUtils.getInstance().deleteFile(new File(mZipFile));
                            }
                        }
                    }
                }

                @Override
                public void onFail(Object obj) {
                    if (obj != null) {
                        ToastUtil.showLongToast(context, obj.toString());
                    }
                    LogU.d(LOG_TAG, "upload sdk analysis file failed");
                }
         });
    }

    /**
     * Does nothing unless path names an existing directory.
     */
    private void parseSdkData(final Context context, final String userId, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                // The target folder sits beside the source, for example "/sdcard/tesly/bug" gives
                // "/sdcard/tesly/bug_tesly_" followed by the current timestamp.
                final String newFilePath = path + "_" + "tesly" + "_" + TimeStampUtil.getTimeStampDefault();
                File newFile = new File(newFilePath);
                newFile.mkdirs();

                final File finalFile = file;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs copying, zipping and deleting on this thread; the result is null
                        // when no file matched, and empty when an argument is null.
                        mZipFile = getSdkFile(context, finalFile, newFilePath, true);
                        // TextUtils.isEmpty is true for null too, so nothing is uploaded when no
                        // file matched.
                        if(!TextUtils.isEmpty(mZipFile)) {
                            mHandler.sendEmptyMessage(ZIP_FINISH_FLAG);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Copies each file in files that isAppFileByPackageName accepts for this app's package into
     * targetPath, deleting the original after a successful copy when isDelete is set. The joined
     * names only show whether anything matched. With no match, the folder is removed and null is
     * returned; otherwise the folder is zipped, then removed, and the zip path is returned. If any
     * argument is null, the method returns "".
     */
    private static String getSdkFile(final Context context, File files, String targetPath, boolean isDelete) {
        String sdkFiles = "";
        String outFile = "";

        if (context != null && files != null && targetPath != null) {
            StringBuilder sb = new StringBuilder();
            // list files
            for (File file : files.listFiles()) {
                // check file
                if (TeslySdkPlugin.isAppFileByPackageName(file, context.getPackageName())) {
                    boolean isSuccess = FileUtil.copy(file.getAbsolutePath(), targetPath + File.separator + file.getName());
                    // The name is recorded even when the copy failed, so a failed copy still leads
                    // to a zip.
                    sb.append(file.getName()).append(";");
                    // delete file
                    if (isSuccess && isDelete) {
                        file.delete();
                    }
                }
            }

            sdkFiles = sb.toString();

            if (TextUtils.isEmpty(sdkFiles)) {
                FileUtils.getInstance().deleteFile(new File(targetPath));
                outFile = null;
            } else {
                outFile = ZipUtils.zip(targetPath);
                FileUtils.getInstance().deleteFile(new File(targetPath));
            }

        }
        return outFile;
    }
}

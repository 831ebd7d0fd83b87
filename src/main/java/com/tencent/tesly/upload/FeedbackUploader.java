/*
 * Packs this app's bug files from /sdcard/tesly/bug into a zip and uploads it for a task.
 * scheduleUpload stores the context and task name and posts a delayed job. packDirectory then
 * copies the matching files into a timestamped folder and zips it on a worker thread. A message to
 * uploadHandler starts the upload, and a response with code 200 deletes the zip. The singleton
 * holds context, taskName and zipPath between these steps, so a later call overwrites the values
 * an earlier one will use.
 */
package com.tencent.tesly.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.api.response.UploadSdkAnalysisFileResponse;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.DirectoryZipper;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;

public class FeedbackUploader {
    private static final String TAG = FeedbackUploader.class.getSimpleName();

    private static FeedbackUploader instance;
    /**
     * Written on the packing thread and read by uploadHandler.
     */
    private String zipPath;


    /**
     * Not synchronized. uploadHandler is created with the instance, so it uses the looper of the
     * thread that first calls this.
     */
    public static FeedbackUploader getInstance() {
        if (instance == null) {
            instance = new FeedbackUploader();
        }
        return instance;
    }

    private String taskName;

    private Context context;


    public void scheduleUpload(final Context context, final String taskName, int delayInMillis) {
        try {
            this.context = context;
            this.taskName = taskName;
            // new Handler() binds to the calling thread's looper, so the caller must have one.
            // Without one the constructor throws, and the catch only prints the trace.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TeslyLog.debugLogAlt(TAG, "upload useraction");
                    packDirectory(context, taskName, "/sdcard/tesly/bug");
                }
            }, delayInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadAnalysisFile(final Context context, final String taskName, final File file) {

        FeedbackDepository application = new FeedbackDepository();
        application.uploadSdkAnalysisFile(taskName, file, new FeedbackDataSource.UploadSdkAnalysisFileCallback() {
            @Override
            public void onSuccess(UploadSdkAnalysisFileResponse response) {
                if (null != response) {
                    ToastUtils.showShortToastIfDebug(context, response.toString());
                    // Only code 200 deletes the zip. Any other code leaves it on disk.
                    if (response.getCode() == 200) {
                        TeslyLog.debugLogAlt(TAG, "upload sdk analysis file success");
                        if (file != null) {
                            FileUtils.getInstance().deleteFile(file);
                        }
                    }
                } else {
                    onFail(response);
                }
            }

            @Override
            public void onFail(Object error) {
                if (null != error) {
                    ToastUtils.showShortToastIfDebug(context, error.toString());
                    TeslyLog.debugLogAlt(TAG, "upload sdk analysis file failed" + error);
                }
            }
        });
    }

    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // zipPath was set by the worker thread before it sent this message. Message 0
                    // is the only case handled.
                    if (zipPath != null) {
                        uploadAnalysisFile(context, taskName, new File(zipPath));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 将目录中属于本应用的 bug 文件复制到临时目录并打包，成功后发送上传消息
     *
     * @param directoryPath          文件的目录路径
     */
    private void packDirectory(final Context context, String appNameAppPackageRegex, String directoryPath) {
        if (!TextUtils.isEmpty(directoryPath)) {
            final File dir = new File(directoryPath);
            if (dir.exists() && dir.isDirectory()) {
                // For /sdcard/tesly/bug the work folder is /sdcard/tesly/bug_tesly_ followed by a
                // timestamp. It sits beside the source folder, not inside it, so its contents are
                // not listed as source files.
                final String outPath = directoryPath + "_tesly" + "_" + DateUtils.compactTimestamp();
                new File(outPath).mkdirs();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        zipPath = packFiles(context, dir, outPath, true);
                        // The result is null when nothing matched, and then no upload message is
                        // sent.
                        if (!TextUtils.isEmpty(zipPath)) {
                            uploadHandler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
        }
    }


    private static String packFiles(Context context, File dir, String zipPath, boolean needDeleteFile) {
        if (context == null || dir == null || zipPath == null) {
            return "";
        }

        final String packName = context.getPackageName();
        StringBuilder sb = new StringBuilder();


        File[] files = dir.listFiles();
        for (File file : files) {
            // Matching uses this app's own package name, not the task name.
            if (BugFileCollector.isBugFileFor(file, packName)) {
                boolean copyResult = AppFileUtils.copyFile(file.getAbsolutePath(), zipPath + File.separator + file.getName());
                sb.append(file.getName());
                sb.append(";");
                // Unlike BugFileCollector, originals are deleted right after a successful copy,
                // with no age check.
                if (copyResult && needDeleteFile) {
                    file.delete();
                }
            }

        }
        // When no file matched, the empty work folder is removed and null is returned. Otherwise
        // the folder is zipped and then removed, leaving only the zip at the returned path.
        if (TextUtils.isEmpty(sb.toString())) {
            FileUtils.getInstance().deleteFile(new File(zipPath));
            return null;
        } else {
            String path = DirectoryZipper.zipDirectory(zipPath);
            FileUtils.getInstance().deleteFile(new File(zipPath));
            return path;
        }

    }


}

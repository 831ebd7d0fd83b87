/*
 * Downloads one file per queued intent into the app's update directory and reports progress and
 * outcome by broadcast. onHandleIntent runs on the IntentService worker thread. It checks the URL
 * and file-name extras, writes a timestamped save path into savePath, then calls downloadFile.
 * SyncHttpClient blocks until the transfer ends, so intents are handled one after another.
 * Receivers of action_download_progress_notify read key_update_state_notify: 0 comes with a
 * percentage, 1 with the save path, -1 on failure.
 */
package com.tencent.tesly.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.DateUtils;

import java.io.File;

import org.apache.http.Header;

public class DownloadService extends IntentService {

    private static final String logTag = DownloadService.class.getSimpleName();
    /**
     * Written by onHandleIntent before each download and read by onSuccess; this holds because the
     * synchronous client finishes before the next intent is handled.
     */
    private String savePath = null;

    public DownloadService() {
        super(DownloadService.class.getSimpleName());
        AppKiller.getInstance().addService(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(logTag, "空的的intent请求in DownloadService");
            return;
        }

        try {
            String downloadUrl = intent.getStringExtra("download_url_key");
            if (downloadUrl == null || downloadUrl.equals("")) {
                Log.e(logTag, "下载失败：downloadUrl is null or empty");
                return;
            }
            Log.d(logTag, "downloadUrl:" + downloadUrl);

            String saveFileName = intent.getStringExtra("save_file_name");
            if (saveFileName == null || saveFileName.equals("")) {
                Log.e(logTag, "下载失败：saveFileName is null or empty");
                return;
            }
            // Rejects names that carry directory parts, such as ../x.apk or a/b.apk, so the file
            // lands directly inside the update directory.
            if (!saveFileName.equals(new File(saveFileName).getName())) {
                Log.e(logTag, "下载失败：saveFileName is not a plain file name");
                return;
            }
            // Example: save_file_name app.apk gives the update directory, a separator, then the
            // compact timestamp, an underscore and app.apk.
            savePath = AppFileUtils.getSubDirCreated(this, "update") + File.separator
                    + DateUtils.compactTimestamp() + "_" + saveFileName;
            Log.d(logTag, "downloadSavePath:" + savePath);

            // 已经下载过的文件先删除
            File downloadFile = new File(savePath);
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            downloadFile(downloadUrl, downloadFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(String downloadUrl, File downloadFile) {
        SyncHttpClient asyncClient = new SyncHttpClient();
        // Both timeouts are 60 seconds; URL encoding is off, so the URL is requested exactly as
        // given.
        asyncClient.setResponseTimeout(60 * 1000);
        asyncClient.setTimeout(60 * 1000);
        asyncClient.setURLEncodingEnabled(false);
        asyncClient.get(downloadUrl, new FileAsyncHttpResponseHandler(downloadFile) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // No progress is sent when the total size is zero or unknown, which also avoids
                // dividing by zero. Float math avoids integer division: 512 of 2048 bytes gives
                // 25, and the result is clamped to 0..100.
                if (totalSize > 0) {
                    int percentage = Math.round(bytesWritten * 1.0f / totalSize * 100);
                    percentage = percentage < 0 ? 0 : percentage;
                    percentage = (percentage <= 100 ? percentage : 100);

                    Intent intent = new Intent();
                    intent.setAction("action_download_progress_notify");
                    intent.putExtra("key_update_progress_notify", percentage);
                    intent.putExtra("key_update_state_notify", 0);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File downloadFile) {
                Intent intent = new Intent();
                intent.setAction("action_download_progress_notify");
                intent.putExtra("key_update_state_notify", 1);
                intent.putExtra("download_save_path_key", savePath);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File downloadFile) {
                Intent intent = new Intent();
                intent.setAction("action_download_progress_notify");
                intent.putExtra("key_update_state_notify", -1);
                sendBroadcast(intent);
            }

        });
    }

}

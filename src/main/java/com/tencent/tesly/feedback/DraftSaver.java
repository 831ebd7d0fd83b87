/*
 * Presenter used in place of FeedbackUploader when a feedback is only stored as a draft. It keeps
 * the parent's checks in upload() but sends nothing over the network.
 */
package com.tencent.tesly.feedback;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;

public class DraftSaver extends FeedbackUploader {

    public DraftSaver(Context context, FeedbackContract.FeedbackView view) {
        super(context, view);
    }

    @Override
    public void uploadBug(final FeedbackParams param, String bugDir, boolean isFromDraft) {
        // Nothing here calls the view, so onSuccess, onFailure and onProgress never fire on the
        // draft path. The record is added to the index before the JSON file is written.
        DraftRecordStore.saveRecord(bugDir, param.getBug().get("bug_create_time"), param.getBug().get("bug_desc"));

        String jsonFileName = bugDir + File.separator + "bug.json";
        // The toast is posted to a Handler on the main looper, so it can be shown even when this
        // runs on a worker thread.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                ToastUtils.showShortToast(context.getApplicationContext(), "草稿保存成功");
            }
        });
        AppFileUtils.writeStringToFile(jsonFileName, new Gson().toJson(param));
    }
}

/*
 * Presenter that validates a feedback, sends it through FeedbackDepository and turns the result
 * into view callbacks. On success it deletes the bug directory and its zip. On failure it keeps
 * the directory, writes bug.json and an index entry so the feedback reappears as a draft. The
 * isFromDraft flag decides whether an existing draft record is removed.
 */
package com.tencent.tesly.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.data.bean.FeedbackBean;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;

public class FeedbackUploader implements FeedbackContract.FeedbackPresenter {

    protected Context context;
    protected FeedbackContract.FeedbackView view;

    public FeedbackUploader(Context context, FeedbackContract.FeedbackView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void upload(FeedbackParams param, String bugDir, boolean isFromDraft) {
        if (param == null) {
            view.onFailure("反馈参数出错");
            return;
        }

        if (TextUtils.isEmpty(bugDir) || !new File(bugDir).exists()) {
            view.onFailure("反馈所在目录不存在");
            return;
        }
        uploadBug(param, bugDir, isFromDraft);
    }

    public void uploadBug(final FeedbackParams param, final String bugDir, final boolean isFromDraft) {
        FeedbackDepository depository = new FeedbackDepository();
        depository.upload(param, bugDir, new FeedbackDataSource.UploadCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((FeedbackBean.FeedbackUploadResponse) result);
            }

            public void handleResponse(FeedbackBean.FeedbackUploadResponse resp) {
                if (resp != null) {
                    // A ret value of 0 means success. Any other value, or a null response, follows
                    // the same path as a transport failure through onFail.
                    switch (resp.getRet()) {
                        case 0:
                            view.onSuccess();
                            cleanUp(bugDir, true, isFromDraft);
                            break;
                        default:
                            onFail(resp.getErrorInfo());
                    }
                } else {
                    onFail("返回为空");
                }
            }

            @Override
            public void onFail(Object reason) {
                // The directory is kept, because saveLocalDraft writes into it next. For a draft
                // resubmission the old record is removed first, and saveLocalDraft then adds a
                // fresh one at the top.
                cleanUp(bugDir, false, isFromDraft);
                saveLocalDraft(param, bugDir);
                if (reason != null) {
                    view.onFailure(reason.toString());
                } else {
                    view.onFailure("提交失败，未知异常");
                }
            }

            @Override
            public void onUpdateProgress(int percent) {
                view.onProgress(percent);
            }

        });

    }

    /**
     * Removes a directory and, if asked, its draft index record. Any zip named after the directory
     * is always deleted. For example, "/x/123" gives "/x/123.zip". An empty path does nothing.
     */
    protected void cleanUp(String bugDir, boolean deleteBugPath, boolean removeRecord) {
        if (TextUtils.isEmpty(bugDir)) {
            return;
        }
        if (deleteBugPath) {
            File tmpFile = new File(bugDir);
            if (tmpFile.exists()) {
                AppFileUtils.deleteRecursively(tmpFile);
            }
        }
        if (removeRecord) {
            DraftRecordStore.removeRecord(bugDir);
        }
        String zipPath = bugDir + ".zip";
        File tmpFile = new File(zipPath);
        if (tmpFile.exists()) {
            AppFileUtils.deleteRecursively(tmpFile);
        }
    }

    /**
     * Creates the same record and bug.json file that DraftSaver does, so a failed upload can be
     * reopened from the draft list.
     */
    protected void saveLocalDraft(FeedbackParams param, String bugDir) {
        //草稿路径
        DraftRecordStore.saveRecord(bugDir, param.getBug().get("bug_create_time"), param.getBug().get("bug_desc"));
        String jsonFileName = bugDir + File.separator + "bug.json";
        AppFileUtils.writeStringToFile(jsonFileName, new Gson().toJson(param));
        ToastUtils.showShortToast(context, "反馈提交失败，已保存到草稿箱");
    }
}

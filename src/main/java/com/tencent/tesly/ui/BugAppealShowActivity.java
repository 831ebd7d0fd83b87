/*
 * Shows the result of a past appeal by reusing the upload screen of BugAppealUploadActivity in
 * read-only form. Before super.onCreate it sets active to false. initViews disables the reason
 * input and submit button and hides the capture and attachment controls. After views it creates
 * the result Handler, shows a progress dialog and requests the appeal result for bugId and
 * creatorId. The callback stores the reply and posts 1, or 0 on failure; the Handler dismisses the
 * dialog and fills reason, attachment, remark and status text.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.api.response.BugAppealResultInfoResponse;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_bug_appeal_upload)
public class BugAppealShowActivity extends BugAppealUploadActivity {

    private static final String logTag = BugAppealShowActivity.class.getSimpleName();

    private BugAppealResultInfoResponse resultResponse = null;
    private Handler showHandler;
    private DialogHelper progressHelper = new DialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during the parent's creation already
        // sees false.
        active = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    /**
     * The screen is display-only: the reason field is disabled, capture and attachment pickers are
     * hidden, and the submit button only carries the status text.
     */
    @Override
    protected void initViews() {
        super.initViews();
        attachmentTextLayout.setVisibility(View.VISIBLE);
        remarkLayout.setVisibility(View.VISIBLE);
        reasonInput.setHint("申诉理由");
        reasonInput.setEnabled(false);
        captureLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        submitButton.setClickable(false);
    }

    @Override
    void afterViews() {
        super.afterViews();
        // The Handler must exist before the request starts, because the callback posts straight to
        // showHandler.
        showConfirmDialog();
        saveAppealProperties();
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;
    }

    private void showConfirmDialog() {
        showHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The progress dialog is dismissed for every message, so both failure and success
                // end the wait.
                if (progressHelper != null) {
                    progressHelper.dismissProgressDialog();
                }
                switch (msg.what) {
                    case 0:
                        ToastUtils.showNetworkError(context, logTag);
                        break;
                    case 1:
                        // Only ret 0 reaches startUpload, which still rejects a reply without
                        // data; any other ret shows the code and message in a toast.
                        if (resultResponse.getRet() == 0) {
                            startUpload();
                        } else {
                            ToastUtils.showShortToast(context, String.format("获取失败，错误码:%d,错误描述：%s", resultResponse.getRet(), resultResponse.getMsg()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void startUpload() {
        if (resultResponse == null || resultResponse.getData() == null) {
            ToastUtils.showShortToast(context, "解析数据失败");
            return;
        }
        reasonInput.setText(resultResponse.getData().getAppeal_reason());
        // A null attachment would first concatenate as "null", so the check below replaces the
        // whole text with "附件：无" for both null and empty.
        String attachmentInfo = "附件：\n" + resultResponse.getData().getBug_attachment();
        if (resultResponse.getData().getBug_attachment() == null || "".equals(resultResponse.getData().getBug_attachment())) {
            attachmentInfo = "附件：无";
        }
        attachmentText.setText(attachmentInfo);
        String text = "处理意见：\n" + resultResponse.getData().getAppeal_remark();
        if (resultResponse.getData().getAppeal_remark() == null || "".equals(resultResponse.getData().getAppeal_remark())) {
            text = "处理意见：无";
        }
        remarkText.setText(text);
        // The button shows the status description for the returned bug state; it was made
        // unclickable in initViews.
        submitButton.setText(TaskTextFormatter.feedbackStatusDescription(resultResponse.getData().getBug_state()));
    }

    /**
     * Shows the progress dialog, then fetches the appeal result; the dialog stays up until the
     * Handler receives a message.
     */
    private void saveAppealProperties() {
        if (progressHelper != null) {
            progressHelper.showProgressDialog(context, "请稍等", "正在获取申诉结果");
        }
        new FeedbackDepository().getAppealResult(bugId, creatorId, new FeedbackDataSource.GetAppealResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((BugAppealResultInfoResponse) object);
            }

            public void handleResponse(BugAppealResultInfoResponse response) {
                // A null reply is treated as a failure, posting 0 so the network-error toast
                // appears instead of a null dereference.
                if (response != null) {
                    resultResponse = response;
                    showHandler.sendEmptyMessage(1);
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Object object) {
                showHandler.sendEmptyMessage(0);
            }
        });
    }
}

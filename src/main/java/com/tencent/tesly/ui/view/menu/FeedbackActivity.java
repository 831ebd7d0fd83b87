/*
 * Collects free-text feedback and posts it over HTTP along with the login username and token,
 * keeping a draft in settings so a failed attempt can be retried. onCreate refills the text box
 * from that saved draft, and onClick sends the submit button to submitClick. submitClick checks
 * the text, sends it asynchronously and closes the activity without waiting. The response callback
 * then stores the text again on any failure, or clears it on success, so the next onCreate can
 * tell whether the last attempt failed.
 */
package com.tencent.tesly.ui.view.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.view.VoiceView;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    // 语音输入相关控件
    protected ImageButton btnVoice;
    protected VoiceView viewVoice;

    public static boolean voiceStarted = false;

    private TextView textStatus;

    private EditText editContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_feedback);
        setTitle(R.string.settings_feedback);
        // 定义控件
        textStatus = (TextView) this.findViewById(R.id.textStatus);
        editContent = (EditText) this.findViewById(R.id.editContent);
        // A non-null value means the last submit did not succeed, because the callbacks below save
        // the text on failure and set it to null on success.
        String lifo = SettingUtil.getSettingLastFeedback(this);
        if (lifo != null) {
            editContent.setText(lifo);
            textStatus.setText("你上次的反馈信息提交失败了！");
            textStatus.setVisibility(View.VISIBLE);
        }
        /*
         * 语音输入相关
         */
        btnVoice = (ImageButton) this.findViewById(R.id.btnVoice);
        if (SettingUtil.getSettingVoiceinputStatus(this))
            btnVoice.setVisibility(View.GONE);
        else
            btnVoice.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled, and clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.btnSubmit:
                submitClick();
                break;
        }
    }

    private void submitClick() {
        String content = editContent.getText().toString();
        // Only an exactly empty string is rejected, so text made only of spaces is still sent.
        if (content.equals("")) {
            textStatus.setText("请输入反馈内容！");
            textStatus.setVisibility(View.VISIBLE);
            return;
        } else {
            textStatus.setText("正在提交反馈信息...");
            textStatus.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", SettingUtil.getLoginUsername(this));
        params.addBodyParameter("token", SettingUtil.getLoginToken(this));
        params.addBodyParameter("content", content);
        HttpUtils http = new HttpUtils();
        // The request runs asynchronously, and its callbacks fire after finish() below has already
        // run. That is why they use getBaseContext() for toasts and settings and never touch this
        // activity's views.
        http.send(HttpRequest.HttpMethod.POST, Constant.FEEDBACK_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showShortToast(getBaseContext(), "反馈信息提交失败，请检查你的网络");
                        // A network or HTTP error keeps the typed text as the draft that onCreate
                        // will show next time.
                        SettingUtil.setSettingLastFeedback(getBaseContext(), content);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String response = responseInfo.result;
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server must return a JSON object whose "result" is "succeed". If
                            // the key is missing, getString throws JSONException, which is handled
                            // below the same way as a failure.
                            if (json.getString("result").equals("succeed")) {
                                ToastUtil.showShortToast(getBaseContext(), "反馈信息已提交，谢谢你的参与！");
                                SettingUtil.setSettingLastFeedback(getBaseContext(), null);
                            } else {
                                ToastUtil.showShortToast(getBaseContext(), "反馈信息提交失败");
                                SettingUtil.setSettingLastFeedback(getBaseContext(), content);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(getBaseContext(), "反馈信息提交失败");
                            // Text that is not JSON is treated as a failed submit, so the draft is
                            // kept.
                            SettingUtil.setSettingLastFeedback(getBaseContext(), content);
                        }
                    }
                });
        // The activity closes right after the request is queued, and the user learns the outcome
        // only from the toast.
        this.finish();
    }

}

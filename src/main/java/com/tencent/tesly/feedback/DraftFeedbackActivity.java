/*
 * Reopens a saved feedback draft. resolveBugDir takes the draft folder from the intent. initView
 * parses that folder's bug.json into FeedbackParams and fills the description, detail, survey
 * answers, frequency, tags, task and program from it. save merges the edited form fields into the
 * stored bug map and hands the result to FeedbackService. draftParams is the state shared between
 * loading and saving; when it could not be read, save falls back to the parent's save.
 */
package com.tencent.tesly.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.survey.models.QuestionAnswerItem;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 草稿反馈
 */
public class DraftFeedbackActivity extends BaseFeedbackActivity {
    /**
     * Null until initView parses bug.json; save checks it to choose between merging and the
     * parent's save.
     */
    FeedbackParams draftParams;

    @Override
    protected void resolveBugDir() {
        // Set before the folder is read; save passes this flag on to FeedbackService.
        sendImmediately = true;
        loadBugDirFromIntent();
    }

    @Override
    public void initView() {
        super.initView();
        String configFile = bugDir + File.separator + "bug.json";
        // Each early return still calls dismissProgress, leaving the form unfilled.
        if (bugDir == null || !FileUtils.getInstance().exists(configFile)) {
            dismissProgress();
            return;
        }

        String content = AppFileUtils.readFileToString(configFile);
        if (TextUtils.isEmpty(content)) {
            TeslyLog.errorLog("配置文件不存在或为空：" + configFile);
            dismissProgress();
            return;
        }
        draftParams = new Gson().fromJson(content, FeedbackParams.class);
        if (draftParams == null) {
            ToastUtils.showShortToast(context, "解析草稿箱失败");
            dismissProgress();
            return;
        }
        // Stores the draft's task name and id before the form fields are filled.
        loadTaskInfo();

        String appName = draftParams.getApp().get("app_name");
        String bugDesc = draftParams.getBug().get("bug_desc");
        String bugDetail = draftParams.getBug().get("bug_detail");
        descEdit.setText(bugDesc);
        // The task's bug template is used only when the draft has no detail text, so saved detail
        // text is never replaced by the template.
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getBugTemplate()) && TextUtils.isEmpty(bugDetail)) {
            detailEdit.setText(taskInfo.getBugTemplate());
        } else {
            detailEdit.setText(bugDetail);
        }

        // Survey answers are stored as a JSON array string. A parse error is logged and the rest
        // of the form still loads.
        String surveyResult = draftParams.getBug().get("new_bug_template_result");
        if (!TextUtils.isEmpty(surveyResult)) {
            try {
                QuestionAnswerItem[] items = new Gson().fromJson(surveyResult, QuestionAnswerItem[].class);
                if (items != null && items.length > 0) {
                    surveyAnswer = new QuestionAnswer();
                    surveyAnswer.setTaskId(draftParams.getBug().get("app_task_id"));
                    ArrayList<QuestionAnswerItem> ansList = new ArrayList<>();
                    for (QuestionAnswerItem item : items) {
                        ansList.add(item);
                    }
                    surveyAnswer.setNew_bug_template_result(ansList);
                }
            } catch (Exception e) {
                TeslyLog.errorLog(LOG_TAG, Log.getStackTraceString(e));
            }
        }

        String bugFrequency = draftParams.getBug().get("bug_frequency");
        // Frequency codes "1", "2" and "3" check the always, high and low probability radios. Null
        // or any other value checks none of them.
        if (bugFrequency != null && bugFrequency.equals("1")) {
            alwaysRadio.setChecked(true);
        } else if (bugFrequency != null && bugFrequency.equals("2")) {
            highProbabilityRadio.setChecked(true);
        } else if (bugFrequency != null && bugFrequency.equals("3")) {
            lowProbabilityRadio.setChecked(true);
        }

        String packageName = draftParams.getApp().get("app_pkg");
        String tags = draftParams.getBug().get("tags_choosed");
        saveTagSelection(tags);

        // Sets the current program from the app name and package stored in the draft.
        AppStateHelper.setProgram(ProgramUtil.createProgram(this, appName, packageName));

        saveDescriptionDraft();
        dismissProgress();

    }

    protected void loadBugDirFromIntent() {
        if (getIntent() != null) {
            bugDir = getIntent().getStringExtra("id");
            // An intent without an id shows a toast and finishes the screen.
            if (TextUtils.isEmpty(bugDir)) {
                ToastUtils.showShortToast(this, "Bug不存在");
                finish();
            }
        }
    }

    protected void loadTaskInfo() {
        if (draftParams != null) {
            String taskName = draftParams.getBug().get("app_task_name");
            String taskId = draftParams.getBug().get("app_task_id");
            // Both name and id must be present; otherwise the task already stored is left
            // unchanged.
            if (!TextUtils.isEmpty(taskName) && !TextUtils.isEmpty(taskId)) {
                AccountUtil.setTaskName(context,taskName);
                AccountUtil.setTaskId(context, taskId);
            }
        }
    }

    @Override
    public void save(Context context, String dirPath, String desc, boolean currentProgram, String detail, String tags, String
            isDraft, QuestionAnswer questionAnswer) {

        // 草稿箱 使用原有的bug与app信息，合并新填写的字段
        FeedbackParams params = new FeedbackParams();
        // No draft could be read: the report is built from the form like a new one.
        if (draftParams == null) {
            super.save(context, dirPath, desc, currentProgram, detail, tags, isDraft, questionAnswer);
            return;
        }
        // The draft's own maps are reused, so form fields overwrite keys of the same name and
        // every other stored bug and app value is kept.
        HashMap<String, String> bug = draftParams.getBug();
        HashMap<String, String> app = draftParams.getApp();

        // putBugFields fills a fresh map from the form alone, which limits the merge to the edited
        // fields.
        HashMap<String, String> newBug = putBugFields(new HashMap<String, String>(), desc, detail, tags, isDraft, questionAnswer);

        bug.putAll(newBug);
        params.setBug(bug);
        params.setApp(app);

        // The service receives the merged params, the folder, the inverted currentProgram flag and
        // sendImmediately.
        context.startService(FeedbackService.createIntent(context, params, dirPath, !currentProgram, sendImmediately));
    }

}

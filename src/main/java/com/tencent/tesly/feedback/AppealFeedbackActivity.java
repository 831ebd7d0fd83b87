/*
 * Reuses the new-feedback screen to appeal an existing bug. The bug id from the intent names a
 * folder under the Bugly root dir. The task name and id from the intent are stored while the
 * screen is open and cleared in onDestroy. The raw id is added to the report's bug fields.
 */
package com.tencent.tesly.feedback;

import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

public class AppealFeedbackActivity extends NewFeedbackActivity {

    protected String bugId = "";

    @Override
    protected void resolveBugDir() {

        // Without an id there is no folder to use, so the screen closes before any page setup.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            ToastUtils.showShortToast(context, "申诉数据获取失败");
            finish();
            return;
        }

        bugDir = getIntent().getStringExtra("id");
        // Kept apart because bugDir is replaced below by the folder's absolute path, while the
        // report needs the raw id.
        bugId = bugDir;
        File feedFolder = new File(AppFileUtils.getBuglyRootDir(context) + File.separator + bugDir);
        if (!feedFolder.exists()) {
            feedFolder.mkdirs();
        }
        setTitleText("反馈申诉");
        bugDir = feedFolder.getAbsolutePath();

        AccountUtil.setTaskName(context, getIntent().getStringExtra("taskName"));
        AccountUtil.setTaskId(context, getIntent().getStringExtra("taskId"));

        initFeedbackPage();
    }
    @Override
    protected boolean isTaskEditable() {
        return true;
    }

    @Override
    protected HashMap<String, String> addExtraFields(HashMap<String, String> bug, String program) {
        bug.put("bugId", bugId);
        return bug;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layBugTask:
                // Tapping the task row only shows a hint, and the return keeps the parent's
                // handling for that row from running.
                ToastUtils.showShortToast(context, "请填写申诉内容");
                return;
        }

        super.onClick(v);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findViewById(R.id.iv_list_item_submenu).setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the task stored in resolveBugDir so the appeal's task is not left stored after
        // the screen closes.
        AccountUtil.setTaskName(context, "");
        AccountUtil.setTaskId(context, "");
    }
}

/*
 * Variant of the new-feedback screen for comments about this app itself. It fixes the tag and
 * target app, hides the task and left controls, and clears the tag again when the screen is
 * destroyed.
 */
package com.tencent.tesly.feedback;

import android.os.Bundle;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtils;

public class TeslyFeedbackActivity extends NewFeedbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("我要吐槽");
    }

    @Override
    protected void resolveBugDir() {
        // The tag is set after super.resolveBugDir, so it is stored only once the bug directory
        // has been chosen.
        super.resolveBugDir();
        AccountUtil.setTagName(this, "反馈企鹅众测");
        AccountUtil.setTagId(this, "20150104213942972183");
    }

    @Override
    protected void prepareTargetFromTask() {
        // The target app is this app's own package, rather than one taken from a task.
        prepareTargetApp("com.tencent.tesly");
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findViewById(R.id.iv_list_item_submenu).setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            // Tapping the task row only shows a toast, because the task is fixed for this screen.
            // All other clicks go to the parent.
            case R.id.layBugTask:
                ToastUtils.showShortToast(context, "请尽情吐槽企鹅众测");
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag values are reset to empty strings, so later feedback screens do not inherit this
        // screen's tag.
        AccountUtil.setTagName(context, "");
        AccountUtil.setTagId(context, "");
    }

}

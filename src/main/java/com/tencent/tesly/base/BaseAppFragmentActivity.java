/*
 * Supplies the toolbar, title, back icon, progress bar, layout and fragment container ids that
 * AppFragmentActivity asks for, so subclasses only add their own fragments. Each resume reports to
 * StatService and calls ResumeHelper.resume(), and each pause reports to StatService.
 */
package com.tencent.tesly.base;

import com.tencent.mymvplibrary.base.AppFragmentActivity;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.service.ResumeHelper;

/**
 * 带Toolbar和Fragment容器的基类Activity
 *
 */
public abstract class BaseAppFragmentActivity extends AppFragmentActivity {

    @Override
    protected int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolBarTitleId() {
        return R.id.tv_title_toolbar;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_base_app;
    }

    @Override
    public int getProgressBarbId() {
        return R.id.ll_pb;
    }


    @Override
    protected int getFragmentContentId() {
        // Fragments go into the achievement_fragment view of activity_base_app, so a subclass that
        // swaps getContentViewId needs a layout with this id or must override this too.
        return R.id.achievement_fragment;
    }

    @Override
    protected int getNavigationIcon() {
       return R.drawable.selector_btn_back;
    }

    @Override
    protected void onResume () {
        super.onResume();
        StatService.onResume(this);
        ResumeHelper.resume();
    }

    @Override
    protected void onPause () {
        super.onPause();
        StatService.onPause(this);
    }

    protected String getAppName () {
        return getString(R.string.app_name);
    }
}

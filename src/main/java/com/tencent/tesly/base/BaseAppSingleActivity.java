/*
 * Base for single-page activities that give AppFragmentActivity toolbar ids and a back icon but no
 * fragment: addFirstFragment does nothing and getFirstFragment returns null. Page content comes
 * from the abstract setupContent, which onCreate calls right after super.onCreate, so it runs
 * after the base class's own creation work.
 */
package com.tencent.tesly.base;

import android.os.Bundle;
import android.view.View;

import com.tencent.mymvplibrary.base.AppFragment;
import com.tencent.mymvplibrary.base.AppFragmentActivity;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.service.ResumeHelper;

/**
 * 单页面Activity的基类
 *
 */

public abstract class BaseAppSingleActivity extends AppFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }


    @Override
    protected int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolBarTitleId() {
        return R.id.tv_title_toolbar;
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.selector_btn_back;
    }


    @Override
    protected void addFirstFragment() {
    }

    @Override
    protected void exit() {
        // With no fragments added, exit ends the activity directly.
        finish();
    }


    @Override
    protected AppFragment getFirstFragment() {
        return null;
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


    @Override
    public void onClick(View v) {
    }

    /**
     * 在onCreate中调用，由子类设置页面内容
     */
    protected abstract void setupContent();
}

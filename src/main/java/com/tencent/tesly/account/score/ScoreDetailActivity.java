/*
 * Hosts the paged score-detail list. A static launcher starts this activity, which supplies a
 * ScoreDetailFragment as its first fragment and sets the title above it.
 */
package com.tencent.tesly.account.score;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

public class ScoreDetailActivity extends BaseAppFragmentActivity {

    /**
     * The intent carries no extras, because the presenter reads the user id from AccountUtil
     * itself.
     */
    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, ScoreDetailActivity.class));
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return ScoreDetailFragment.newInstance();
    }

    @Override
    public void setTitle() {
        setTitle("积分详情");
    }

    @Override
    public void onClick(View v) {

    }
}

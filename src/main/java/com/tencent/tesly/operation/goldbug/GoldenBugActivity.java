/*
 * Hosts the golden-bug showcase: activityStart launches it, getFirstFragment supplies a new
 * GoldenBugFragment, and setTitle sets the screen title.
 */
package com.tencent.tesly.operation.goldbug;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

public class GoldenBugActivity extends BaseAppFragmentActivity {

    /**
     * 跳入优秀bug展示界面
     *
     * @param context context
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, GoldenBugActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return GoldenBugFragment.newInstance();
    }

    @Override
    public void setTitle() {
        setTitle("优秀Bug展示");
    }

    @Override
    public void onClick(View v) {

    }
}

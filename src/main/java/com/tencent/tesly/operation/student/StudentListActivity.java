/*
 * Screen that hosts the student list: a static helper launches it, and the base activity shows a
 * new StudentListFragment as its first fragment under the "my apprentices" title.
 */
package com.tencent.tesly.operation.student;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

/**
 * Des 我的学生列表
 */

public class StudentListActivity extends BaseAppFragmentActivity{


    /**
     * Starts with a plain intent and no extras; the fragment reads the user id from stored
     * settings instead.
     */
    public static void activityStart(Context context){
        Intent intent = new Intent(context, StudentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return new StudentListFragment();
    }

    @Override
    public void setTitle() {
        setTitle("我的徒弟");
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Screen that hosts TeachMessageListFragment as its first fragment and sets its own title.
 */
package com.tencent.tesly.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

public class TeachMessageActivity extends BaseAppFragmentActivity {

    /**
     * Starts this activity from any Context and passes userId as an Intent extra under the key
     * "userId"; nothing in this class reads it back.
     */
    public static void activityStart(Context activity, String userId) {
        Intent intent = new Intent(activity, TeachMessageActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }


    @Override
    protected BaseFragment getFirstFragment() {
        return TeachMessageListFragment.newInstance();
    }

    @Override
    public void setTitle() {
        setTitle("师徒对话");
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Screen for the invited-friends list, opened through activityStart, which shows
 * MyInviteListFragment as its first fragment under a fixed title.
 */
package com.tencent.tesly.operation.invite;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

public class MyInviteListActivity extends BaseAppFragmentActivity {

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, MyInviteListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return new MyInviteListFragment();
    }

    @Override
    public void setTitle() {
        setTitle("我邀请的好友");
    }

    /**
     * Left empty because row taps are handled by the item listener that the fragment sets on its
     * adapter.
     */
    @Override
    public void onClick(View v) {

    }
}

/*
 * Hosts MyInviteBindFragment as its first fragment under the title for binding one's inviter.
 * activityStart launches it from any context with a plain intent, and the fragment's options menu
 * handles the bind action.
 */
package com.tencent.tesly.operation.invite.bind;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

public class MyInviteBindActivity extends BaseAppFragmentActivity{
    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, MyInviteBindActivity.class));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected BaseFragment getFirstFragment() {
        return new MyInviteBindFragment();
    }

    @Override
    public void setTitle() {
        this.setTitle("绑定我的邀请人");
    }
}

/*
 * Opens the achievement screen for a given user id, with a flag saying whether it is the user's
 * own page. Both values travel as intent extras and are handed to AchievementFragment.
 */
package com.tencent.tesly.achievement;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;
import com.tencent.tesly.util.AccountUtil;

public class AchievementActivity extends BaseAppFragmentActivity {

    private static String KEY_USER_ID = "key_user_id";

    private static String KEY_USER_TYPE = "key_user_type";

    public static void activityStart(Context context, String userId, boolean isMine) {
        Intent intent = new Intent(context, AchievementActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_TYPE, isMine);
        context.startActivity(intent);
    }


    @Override
    protected BaseFragment getFirstFragment() {
        // The AccountUtil id and true are only defaults. Whenever an intent exists its extras
        // replace them, so a missing id extra yields null and a missing flag yields true.
        String userId = AccountUtil.getUserId(this);
        boolean isMine = true;
        if(getIntent()!=null){
            userId = getIntent().getStringExtra(KEY_USER_ID);
            isMine = getIntent().getBooleanExtra(KEY_USER_TYPE,true);
        }
        return AchievementFragment.getInstance(userId, isMine);
    }

    @Override
    public void setTitle() {
        setTitle("个人成就");
    }

    @Override
    public void onClick(View v) {

    }
}

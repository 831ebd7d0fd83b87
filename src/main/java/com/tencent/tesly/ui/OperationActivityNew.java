/*
 * Reuses the bulletin board screen for the activities area by changing its title and request
 * settings.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.R;

import org.androidannotations.annotations.EActivity;

/**
 * a bulletin board Activity for display Operation task
 */
@EActivity(R.layout.activity_bulltin_board_new)
public class OperationActivityNew extends BulletinBoardActivityNew {

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, OperationActivityNew_.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // These values are assigned after super.initData(), so they replace any values it sets.
        super.initData();
        setTitle("活动专区");
        mRequestType = 2;
        mPushType = NotificationFragment.PUSH_TYPE_ALL;
    }

}

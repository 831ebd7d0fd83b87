/*
 * Shows the activities area. It has three tappable layouts, and each logs its own custom event
 * before opening a screen for sharing the app, for operation details or for joining a QQ group.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activity for display Operation Activities
 */
@EActivity(R.layout.activity_operation)
public class OperationActivity extends BaseActivity {
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, OperationActivity_.class);
        context.startActivity(intent);
    }

    @ViewById
    ImageView imageViewShareTeslyTip;

    private Context mContext;

    /**
     * Sets the title once the views are bound; initData must set mContext before any click handler
     * uses it.
     */
    @AfterViews
    void init() {
        setTitle("活动专区");
        initData();
    }

    protected void initData() {
        mContext = this;
    }

    /**
     * Hides the share tip and stores false in its setting before opening ShareActivity_, with the
     * share type and share URL as extras.
     */
    @Click
    public void layShareTesly() {
        MtaUtils.trackCustomEvent(mContext, "user_share_from_discover");
        imageViewShareTeslyTip.setVisibility(View.GONE);
        SettingUtil.setIsShowShareTeslyTip(mContext, false);
        Intent intentShare = new Intent(mContext, ShareActivity_.class);
        intentShare.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_TESLY);
        intentShare.putExtra("activity_share_url_key", Constant.SHARE_URL_TESLY);
        startActivity(intentShare);
    }

    @Click
    public void layOperation() {
        MtaUtils.trackCustomEvent(mContext, "operation_enter_result");
        OperationDetailActivity.activityStart(mContext);
    }

    @Click
    public void layJoinGroup() {
        MtaUtils.trackCustomEvent(mContext, "operation_join_qq_group");
        JoinQQGroupActivity.activityStart(mContext);
    }
}

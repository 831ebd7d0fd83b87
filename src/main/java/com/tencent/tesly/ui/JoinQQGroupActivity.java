package com.tencent.tesly.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tesly.R;
import com.tencent.tesly.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the join page of the testers' QQ group in the QQ app and closes at once. Without QQ (or
 * with a QQ too old to join groups from a link) it tells the user to join by hand.
 */
public class JoinQQGroupActivity extends AppCompatActivity {
    private static final String LOG_TAG = JoinQQGroupActivity.class.getSimpleName();

    /**
     * QQ's link for joining a group; the group key is appended to the inner address.
     */
    private static final String JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url=";
    private static final String JOIN_GROUP_PAGE = "http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=";

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, JoinQQGroupActivity.class);
        // The banner and menus may pass a non-Activity context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!joinQQGroup(getString(R.string.qq_group_key))) {
            ToastUtils.showLongToast(this, "未安装手机QQ或当前版本不支持一键加群，请在QQ中手动搜索加入测试群");
        }
        finish();
    }

    /**
     * Returns false when there is no group key or no app can open the join link.
     */
    private boolean joinQQGroup(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(LOG_TAG, "no QQ group key configured");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(JOIN_GROUP_URI + URLEncoder.encode(JOIN_GROUP_PAGE + key, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "cannot encode the join link", e);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "no app handles the QQ join link", e);
            return false;
        }
    }
}

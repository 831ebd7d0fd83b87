package com.tencent.tesly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.controller.Updater;
import com.tencent.tesly.operation.SplashActivity;
import com.tencent.tesly.util.AccountUtil;

/**
 * Start page opened by InitActivity: checks for a new version, and once the check has finished
 * (Updater's "check_update_result_notify" broadcast) routes on to the splash when logged in, else
 * to the login page. UpdateManager and ApkUtil report the update download's progress here.
 */
public class StartActivity extends AppCompatActivity {

    public static final String ACTION_CHECK_UPDATE_RESULT = "check_update_result_notify";

    private final Updater updater = new Updater();

    private boolean routed;

    private final BroadcastReceiver checkUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the page routes on once, however many check results arrive
            if (!routed) {
                routed = true;
                routeOn();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppKiller.getInstance().addActivity(this);
        registerReceiver(checkUpdateReceiver, new IntentFilter(ACTION_CHECK_UPDATE_RESULT));
        updater.checkNewVersionHttps(this, AccountUtil.getChannel(this));
    }

    private void routeOn() {
        unregisterReceiver(checkUpdateReceiver);
        if (AccountUtil.isLogin(this)) {
            // SplashActivity finishes this page when it opens the main page
            SplashActivity.activityStart(this);
        } else {
            startActivity(new Intent(this, LoginActivity_.class));
            finish();
        }
    }

    public void updateUpdaterProgress(int progress) {
        updater.updateProgress(progress);
    }

    public void dimissUpdaterProgress() {
        updater.dimissProgress();
        // the download failed or was cancelled: the page routes on as after the check
        sendBroadcast(new Intent(ACTION_CHECK_UPDATE_RESULT));
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(checkUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by routeOn
        }
        AppKiller.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

package com.tencent.tesly.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.util.TeslyLog;

/**
 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS while a main screen is up. When the user leaves the
 * app with the home key (to test the app under test), the capture tools and the float window are
 * started, as when the user chooses to run in the background.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String TAG = "HomeKeyReceiver";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // The same broadcast comes for the recent-apps key, the power menu and others; only the
        // home key counts.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            TeslyLog.debugLogAlt(TAG, "home key pressed");
            ServiceLauncher.startInBackground(context);
        }
    }
}

/*
 * Broadcast receiver whose onReceive only writes a debug log line for each broadcast it receives;
 * it reads nothing from the intent and keeps no state.
 */
package com.tencent.tesly.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class AppInstallReceiver extends BroadcastReceiver {

    private static final String logTag = AppInstallReceiver.class.getName();

    private ArrayList<String> installedPackages = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "janedoe, install package is in system broadcast detected in broadcast!");
    }
}

package com.tencent.tesly.service;

import android.content.Context;

/**
 * Keeps the app working while it is not in front: starts the capture plug-ins and shows the float
 * window (with its first tips), so the user can report bugs from the app under test.
 */
public class ServiceLauncher {

    public static void startInBackground(Context context) {
        ResumeHelper.onFeedbackRequested(context);
    }
}

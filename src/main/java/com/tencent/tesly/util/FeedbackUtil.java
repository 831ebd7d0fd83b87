/*
 * Opens the feedback screen after playing the launch sound through AudioUtil.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.feedback.NewFeedbackActivity;

public class FeedbackUtil {

    /**
     * Also records the "ua_feedback_total" custom event through MtaUtils; FLAG_ACTIVITY_NEW_TASK
     * lets cxt be a non-activity context.
     */
    public static void feedbackStart(Context cxt) {
        AudioUtil.playLaunch(cxt);
        MtaUtils.trackCustomEvent(cxt, "ua_feedback_total");
        Intent it = new Intent();
        it.setClass(cxt, NewFeedbackActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(it);
    }

    /**
     * Same launch as feedbackStart but without recording the tracking event.
     */
    public static void feedbackStartNew(Context cxt) {
        AudioUtil.playLaunch(cxt);
        Intent it = new Intent();
        it.setClass(cxt, NewFeedbackActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(it);
    }

}

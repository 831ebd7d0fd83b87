/*
 * Plays a launch sound, records the "ua_feedback_total" event, then starts NewFeedbackActivity
 * with FLAG_ACTIVITY_NEW_TASK, so a Context that is not an Activity can launch it.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.feedback.NewFeedbackActivity;

public class FeedbackLauncher {

	public static void launchFeedback(Context context) {
		SoundPlayer.playLaunchSound(context);
		StatEventUtil.trackCustomEvent(context, "ua_feedback_total");
		Intent intent = new Intent();
		intent.setClass(context, NewFeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
}

/*
 * Sends a custom event ID to StatService, skipping the call silently when the context or ID is
 * null.
 */
package com.tencent.tesly.util;

import android.content.Context;

import com.tencent.stat.StatService;

public class MtaUtils {
	
	public static void trackCustomEvent(Context context, String event_id) {
		if (context == null || event_id == null) {
			return;
		}
		StatService.trackCustomEvent(context, event_id);
	}	
}

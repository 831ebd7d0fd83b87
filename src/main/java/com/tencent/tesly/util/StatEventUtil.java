/*
 * Forwards a named custom event to StatService, returning without a call when the context or event
 * is null.
 */
package com.tencent.tesly.util;

import android.content.Context;

import com.tencent.stat.StatService;

public class StatEventUtil {
    public static void trackCustomEvent(Context ctx, String event) {
        if (ctx == null || event == null) return;
        StatService.trackCustomEvent(ctx, event);
    }
}

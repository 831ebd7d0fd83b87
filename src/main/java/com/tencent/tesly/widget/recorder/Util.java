/*
 * Static helper with a permission-request entry point taking an activity.
 */
package com.tencent.tesly.widget.recorder;

import android.app.Activity;

public class Util {
    public static void requestPermission(Activity activity, String permission) {
    }
}

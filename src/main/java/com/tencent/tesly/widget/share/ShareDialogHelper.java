package com.tencent.tesly.widget.share;

import android.content.Context;

import com.c.a.a_2;
import com.c.a.f;
import com.c.a.i;
import com.c.a.k;

/**
 * Shows a dialog with caller-chosen width, height, gravity and listeners; ShareDialog holds the
 * fixed share layout.
 */
public class ShareDialogHelper {

    /**
     * show dialog
     */
    public static void show(Context context, int width, int height, int gravity, f listener, k onDismissListener, i backListener) {
        a_2.a(context).c(width).b(height).a(gravity).
                a(listener).a(backListener).a(onDismissListener).a().a();
    }

}

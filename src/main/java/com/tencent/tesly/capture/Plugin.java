/*
 * Capture plugin lifecycle: PluginManager calls start, then later stop.
 */
package com.tencent.tesly.capture;

import android.content.Context;

public interface Plugin {
    void start(Context context);

    void stop(Context context);
}

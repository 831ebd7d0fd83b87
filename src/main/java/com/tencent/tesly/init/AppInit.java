package com.tencent.tesly.init;

import com.tencent.tesly.BuglyApplication;
import com.tencent.tesly.capture.PluginManager;

/**
 * App-wide set-up that BuglyApplication runs once at start: the capture tools (busybox, screenshot,
 * tcpdump) are installed into the app's files and the capture plug-ins are built from the current
 * settings, so that a bug report can start them later.
 */
public class AppInit {

    public static void init(BuglyApplication application) {
        PluginManager.install(application);
        PluginManager.init(application);
    }
}

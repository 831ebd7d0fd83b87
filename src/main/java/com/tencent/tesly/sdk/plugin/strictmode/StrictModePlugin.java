/*
 * A monitoring plugin that, once started, runs the base plugin's start logic and then turns on
 * Android's StrictMode VM policy with every detector enabled and log-only penalties.
 */
package com.tencent.tesly.sdk.plugin.strictmode;

import android.content.Context;
import android.os.StrictMode;

import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.report.IReport;

public class StrictModePlugin extends AbstractTeslyPlugin {

    @Override
    public String getName() {
        return StrictModePlugin.class.getSimpleName();
    }

    @Override
    public int getID() {
        return 32;
    }

    @Override
    public void start(Context context, IReport report) {
        super.start(context, report);
        // This applies to the whole process and replaces any VM policy set earlier; violations are
        // only written to logcat.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }
}

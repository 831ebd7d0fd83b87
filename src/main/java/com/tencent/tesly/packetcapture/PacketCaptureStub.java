/*
 * A capture plugin placeholder. start only writes a debug log line saying packet capture is
 * unavailable, and stop does nothing, so using this plugin captures no traffic.
 */
package com.tencent.tesly.packetcapture;

import android.content.Context;

import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.TeslyLog;

/**
 * 暂不可用的抓包插件，仅输出日志
 */
public class PacketCaptureStub implements Plugin {
    private static final String tag = PacketCaptureStub.class.getSimpleName();

    @Override
    public void start(Context context) {
        TeslyLog.debugLogAlt(tag, "packetcapture is can not be use temporary！");
    }

    @Override
    public void stop(Context context) {
    }
}

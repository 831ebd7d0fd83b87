/*
 * Measures how long a click takes to be followed by drawing by watching looper messages.
 * onLooperMessage records static times for the last click and the last drawing message. onClick
 * turns a click followed by a later drawing into one report. A monitor thread reports a pending
 * click once drawing has been quiet for Draw_Timeout ms. The times are static and volatile, so
 * every instance and the monitor thread share them.
 */
package com.tencent.tesly.sdk.plugin.speed;

import android.content.Context;

import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.plugin.anr.ILooperMessageHandler;
import com.tencent.tesly.sdk.plugin.anr.LooperMonitor;
import com.tencent.tesly.sdk.report.IReport;

/**
 * @file SpeedPlugin
 * <p/>
 */
public class SpeedPlugin extends AbstractTeslyPlugin implements ILooperMessageHandler{
    private static final String MSG_VIEWROOT = "android.view.ViewRootImpl$ViewRootHandler";
    private static final String MSG_PERFORMCLICK = "android.view.View$PerformClick";
    private static volatile long m_lastClickTime = 0;
    private static volatile long m_lastDrawingTime = 0;
    private static int Draw_Timeout = 3000;

    public String getName() {
        return SpeedPlugin.class.getSimpleName();
    }

    public int getID() {
        return 128;
    }

    public void start(Context context, IReport report) {
        super.start(context, report);

        LooperMonitor.getInstance().addHandler(this);
        LooperMonitor.getInstance().start();

        createPluginReport();
        startMonitorThread();
    }

    public void setThreshold(Object... threshold) {
        super.setThreshold(threshold);
        if(threshold != null && threshold.length > 0){
            Draw_Timeout = Integer.parseInt(threshold[0].toString());
        }
    }

    public void stop() {
        super.stop();
        LooperMonitor.getInstance().removeHandler(this);
    }

    public void onLooperMessage(String msg, boolean isStart) {
        // Only message ends whose text contains the view-root handler name count. A click message
        // first reports any earlier pending click, then becomes the new click time; anything else
        // updates the drawing time.
        if(!isStart && msg.indexOf(MSG_VIEWROOT) > 0){
            long time = System.currentTimeMillis();
            if(msg.indexOf(MSG_PERFORMCLICK) > 0) {
                onClick();
                m_lastClickTime = time;
            }else{
                m_lastDrawingTime = time;
            }
        }
    }

    protected void onClick() {
        long diff;
        // The class lock keeps the looper and monitor threads from reporting the same click twice;
        // setting the click time to 0 marks it reported.
        synchronized (SpeedPlugin.class) {
            if(!(m_lastClickTime > 0 && m_lastDrawingTime > m_lastClickTime)){
                return;
            }
            diff = m_lastDrawingTime - m_lastClickTime;
            m_lastClickTime = 0;
        }

        String msg = "Click cost " + diff + "ms";
        writeReport(msg);
    }

    private void startMonitorThread() {
        runInThreadPool(new Runnable() {
            @Override
            public void run() {
                while(m_running) {
                    // Example: a click at 10000 and a last drawing at 10450. At a check near
                    // 13500, 3050 ms exceeds the default of 3000, so "Click cost 450ms" is
                    // written.
                    if(m_lastClickTime > 0 && m_lastDrawingTime > m_lastClickTime){
                        long diff = System.currentTimeMillis() - m_lastDrawingTime;
                        if(diff > Draw_Timeout){
                            onClick();
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
    }
}

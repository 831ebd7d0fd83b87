/*
 * Polls the process's total PSS once a second on a pool thread and reports when it reaches the
 * threshold. setThreshold replaces the limit. onMemHigh passes the value to onResult and writes
 * its own report only when that returns false.
 */
package com.tencent.tesly.sdk.plugin.mem;

import android.content.Context;

import com.tencent.tesly.sdk.plugin.BasicPerformancePlugin;
import com.tencent.tesly.sdk.plugin.RunningMode;
import com.tencent.tesly.sdk.report.IReport;

/**
 * @file MemoryPlugin
 * <p/>
 */
public class MemoryPlugin extends BasicPerformancePlugin {
    /**
     * Static, so a threshold set on one instance applies to all. 600 * 1024 = 614400, in
     * getTotalPss units, which the report text calls KB.
     */
    private static int PSS_MAX = 600 * 1024;
    public String getName(){
        return MemoryPlugin.class.getSimpleName();
    }

    public int getID() {
        return 2;
    }

    @Override
    public void start(Context context, IReport report) {
        super.start(context, report);
        if(m_runningMode == RunningMode.Frequently){
            addFreqData(2);
            createPluginReport();
        }
    }

    @Override
    protected void thresdholdWrite() {
        runInThreadPool(checkMem);
    }

    public void setThreshold(Object... threshold) {
        super.setThreshold(threshold);
        if(threshold != null && threshold.length > 0){
            // A first value that is not numeric makes Integer.parseInt throw
            // NumberFormatException.
            PSS_MAX = Integer.parseInt(threshold[0].toString());
        }
    }

    private Runnable checkMem = new Runnable() {
        @Override
        public void run() {
            int pid = android.os.Process.myPid();
            // Nothing stops repeats: while PSS stays at or above the limit, onMemHigh runs once
            // every second.
            while(m_running) {
                MemoryUsage usa = MemInfo.dumpMemInfo(pid);
                if (usa.getTotalPss() >= PSS_MAX) {
                    onMemHigh(usa.getTotalPss());
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    };

    private void onMemHigh(int mem) {
        if(!onResult(getID(), mem)) {
            addSeparator();
            String info = "Memory High: Total PSS more than " + PSS_MAX + "KB";
            writeReport(info);
            // The numeric report entry is written only when the further check returns false.
            if (!onQQBrowserException(mem)) {
                writeReport(17);
            }
        }
    }
}

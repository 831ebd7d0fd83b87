/*
 * Records method traces while an activity is in the foreground and reports main-thread calls that
 * took too long. Registering as an activity handler makes each resume start a trace file and each
 * pause stop it. The stopped file is then parsed on the analysis pool, qualifying main-thread
 * calls go through onSlowCall, and the file is deleted. m_tracingFile is the shared state: it is
 * non-null while a trace is active and is guarded by the instance lock in both startTracing and
 * stopTracing.
 */
package com.tencent.tesly.sdk.plugin.methodtracing;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.traceview.DmTraceReader;
import com.android.traceview.TimeLineView;
import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.report.IReport;
import com.tencent.tesly.sdk.useraction.ActivityHooker;
import com.tencent.tesly.sdk.useraction.IActivityHandler;
import com.tencent.tesly.sdk.utils.ProcessUtil;
import com.tencent.tesly.sdk.utils.ReflectionUtil;
import com.tencent.tesly.sdk.utils.ThreadPool;
import com.tencent.tesly.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * @file MethodTracingPlugin
 * <p/>
 */
public class MethodTracingPlugin extends AbstractTeslyPlugin implements IActivityHandler{
    /**
     * Threshold in milliseconds, compared with inclusive real time divided by 1000. It is static,
     * so all instances share it.
     */
    protected static int m_MaxMainThreadTime = 100;
    protected String m_tracingFile = null;
    public String getName() {
        return MethodTracingPlugin.class.getSimpleName();
    }

    public int getID() {
        return 256;
    }


    public void setThreshold(Object... threshold) {
        super.setThreshold(threshold);
        if(threshold != null && threshold.length > 0){
            m_MaxMainThreadTime = Integer.parseInt(threshold[0].toString());
        }
    }

    public void start(Context context, IReport report) {
        super.start(context, report);

        ActivityHooker.inject(context);
        ActivityHooker.addActivityHandler(this);
    }

    protected synchronized void startTracing() {
        // A second resume without a pause does nothing while a trace is active.
        if(m_tracingFile == null) {
            m_tracingFile = "/sdcard/tesly/bug/" + ProcessUtil.getProcessName(android.os.Process.myPid()) + "_" + Utils.getBJTimeStr() + ".trace";
            final String file = m_tracingFile;
            ThreadPool.run(new Runnable() {
                @Override
                public void run() {
                    // Tracing starts later on a pool thread, so under the same lock it checks that
                    // this path is still current. If stopTracing cleared the path, or a newer
                    // trace replaced it in the meantime, the task quits without starting.
                    synchronized (MethodTracingPlugin.this) {
                        if (!file.equals(m_tracingFile)) {
                            return;
                        }
                        // API 21 and above use sampling with a 1000 microsecond interval; older
                        // levels fall back to full method tracing.
                        if (Build.VERSION.SDK_INT >= 21) {
                            ReflectionUtil.invokeStaticMethod("android.os.Debug", "startMethodTracingSampling", new Object[]{file, 0, 1000});
                        } else {
                            ReflectionUtil.invokeStaticMethod("android.os.Debug", "startMethodTracing", new Object[]{file, 0, 0});
                        }
                    }
                }
            });
        }
    }

    public void stop() {
        super.stop();
        ActivityHooker.removeActivityHandler(this);
        stopTracing();
    }

    protected synchronized void stopTracing() {
        if(m_tracingFile != null) {
            final String file = m_tracingFile;
            // The field is cleared before tracing stops, so a start task that has not run yet sees
            // a different path and quits.
            m_tracingFile = null;
            ReflectionUtil.invokeStaticMethod("android.os.Debug", "stopMethodTracing", null);

            ThreadPool.runTraceAnalyze(new Runnable() {
                @Override
                public void run() {
                    onTraceDump(file);
                }
            });
        }
    }

    protected void onTraceDump(String file) {
        if(file == null)
            return;

        File f = new File(file);
        if(f.exists()) {
            try {
                DmTraceReader reader = new DmTraceReader(file, false);
                ArrayList<TimeLineView.Record> timeRecords = reader.getThreadTimeRecords();
                if(timeRecords != null) {
                    for (int i = 0; i < timeRecords.size(); i++) {
                        TimeLineView.Record cur = timeRecords.get(i);
                        // Only records on thread row 1 are checked, and blocks with zero exclusive
                        // time are skipped. Example: an inclusive real time of 250000 gives 250,
                        // which meets the default of 100 and is reported.
                        if (cur.row.getId() == 1) {//Main thread
                            if(cur.block.getExclusiveRealTime() > 0) {
                                long time = cur.block.getInclusiveRealTime() / 1000;
                                if(time >= m_MaxMainThreadTime){
                                    onSlowCall(cur.block.getName(), time, null);
                                }
                            }
                        }
                    }
                }

            }catch (Exception e){
                ErrorFileReport.e("analyze method trace failed: " + Log.getStackTraceString(e));
            }

            // The trace file is deleted whether or not parsing threw.
            f.delete();
        }
    }

    protected void onSlowCall(String methodName, long timeMS, String stackTrace){
        // A report is written only when onResult returns false, and names starting with java. or
        // android. are dropped. stackTrace is null on the path from onTraceDump.
        if(!onResult(getID(), methodName, timeMS, stackTrace)){
            if(!methodName.startsWith("java.") && !methodName.startsWith("android.")) {
                String info = "Slow call on MainThread: " + methodName + " cost " + timeMS;
                writeReport(info);
            }
        }
    }

    public void onActivityResume(Activity activity) {
        startTracing();
    }

    public void onActivityStop(Activity activity) {

    }

    public void onActivityPause(Activity activity) {
        stopTracing();
    }

    public void onActivityDestory(Activity activity) {

    }
}

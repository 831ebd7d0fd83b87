/*
 * Streams the device log into the plugin report. start launches a logcat process on a background
 * thread, and that thread writes each non-empty output line to the report. stop sets a stop flag,
 * then destroys the process and closes the reader on another thread. The volatile flag and process
 * field are how the two threads meet: start clears the flag before the reader thread exists, so a
 * stop that lands while exec is still running is seen afterwards.
 */
package com.tencent.tesly.sdk.plugin.logcat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.report.IReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatPlugin extends AbstractTeslyPlugin {
    private static final String LOG_TAG = "TeslyMonitor";
    private static final String PLUGIN_NAME = "logcat";

    /**
     * Set by the reading thread and read by the stopping thread, hence volatile; it stays null
     * until exec returns.
     */
    private volatile Process mLogcatProcess;
    private BufferedReader mBufferedReader;
    private volatile boolean mStopped;


    public String getName(){
        return LogcatPlugin.class.getSimpleName();
    }

    public int getID() {
        return 2048;
    }

    @Override
    public void start(Context context, IReport report) {
        super.start(context, report);

        createPluginReport();
        mStopped = false;
        startLogcat(context);
    }

    @Override
    public void stop() {
        super.stop();
        mStopped = true;
        stopLogcat();
    }

    private void startLogcat(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    mLogcatProcess = Runtime.getRuntime().exec(getLogcatCmd(context));
                    // exec can return after stop has already run and found no process to destroy,
                    // so this check destroys the late process at once.
                    if (mStopped) {
                        mLogcatProcess.destroy();
                        return;
                    }
                    mBufferedReader = new BufferedReader(new InputStreamReader(mLogcatProcess.getInputStream()));

                    String line = "";
                    // readLine returns null once the process ends or stopLogcat closes the reader,
                    // and that ends the thread.
                    while ((line = mBufferedReader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line)) {
                            writeReport(line);
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the thread and is logged, including an I/O error raised
                    // when the stream is torn down mid-read.
                    ErrorFileReport.e("startLogcat Exception:" + Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    /**
     * Builds a logcat filter in "tag:priority" form with the time output format. The package name
     * is used as a tag at Debug and above, a fixed tag prefix at Info, and every other tag only at
     * Error. The package entry is left out when the name is empty.
     */
    private String getLogcatCmd(Context context) {
        String packageName = context.getPackageName();
        StringBuffer buffer = new StringBuffer();
        buffer.append("logcat");
        buffer.append(" -v time");

        if (!TextUtils.isEmpty(packageName)) {
            buffer.append(String.format(" %s:D", packageName));
        }
        buffer.append(" com.tencent:I");
        buffer.append(" *:E");


        return buffer.toString();
    }

    /**
     * Destroys the process before closing the reader, on a new thread so the caller does not
     * wait. Either field may still be null if the reading thread has not set it.
     */
    private void stopLogcat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mLogcatProcess != null) {
                    mLogcatProcess.destroy();
                }
                if (mBufferedReader != null) {
                    try {
                        mBufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}

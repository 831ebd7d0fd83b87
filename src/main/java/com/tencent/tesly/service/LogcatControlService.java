/*
 * Rotates the active capture plugin's logcat file on a timer so the file cannot grow without
 * bound. A timer is created only for an onStartCommand intent whose key_logcat_control extra
 * equals value_logcat_control. Such an intent replaces any earlier timer, other intents leave it
 * as it is, and onDestroy cancels it. Each tick acts only in monitor logcat mode, while
 * FloatViewService is running and an active plugin reports a log path.
 */
package com.tencent.tesly.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tesly.R;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppStateHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LogcatControlService extends Service {

    private static final String logTag = LogcatControlService.class.getSimpleName();

    private Timer logcatTimer;
    private Context serviceContext;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
        AppKiller.getInstance().addService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("key_logcat_control") != null
                && intent.getStringExtra("key_logcat_control").equals("value_logcat_control")) {
            // The earlier timer is cancelled first so two schedules never run at once.
            if (logcatTimer != null) {
                logcatTimer.cancel();
            }
            logcatTimer = new Timer();
            // The first run comes after 15 minutes, then one every 15 minutes (900000 ms).
            logcatTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                        String logcatMode = AccountUtil.getLogcatMode(serviceContext);
                        if (logcatMode != null && logcatMode.equals(getString(R.string.settings_option_logcat_mode_monitor))
                                && AppStateHelper.isServiceRunning(serviceContext, FloatViewService.class)) {

                            if (PluginManager.getActivePlugin() == null) {
                                return;
                            }

                            String logcatPath = PluginManager.getActivePlugin().getLogFilePath();
                            if (logcatPath == null || "".equals(logcatPath)) {
                                return;
                            }

                            File logcatFile = new File(logcatPath);
                            // 20971520 bytes is 20 MiB and 52428800 is 50 MiB. A 15 MiB file is
                            // left alone. A 30 MiB file is renamed to logcat_buffer_0.tesly.log in
                            // the same folder. A 60 MiB file is deleted. In both of the last two
                            // cases capture is stopped before and restarted after.
                            if (logcatFile.exists()) {
                                // 如果logcat文件不小于20M，则先停止抓log，然后改名或者删除文件，再重新开始抓log
                                if (logcatFile.length() >= 20971520L) {
                                    // Capture is stopped before the file is touched, and the 300
                                    // ms pause gives the plugin time to stop writing.
                                    PluginManager.getActivePlugin().stop(serviceContext);
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // 如果文件大于50M就直接删除，否则重命名
                                    if (logcatFile.length() > 52428800L) {
                                        logcatFile.delete();
                                    } else {
                                        logcatFile.renameTo(new File(logcatFile.getParent() + File.separator
                                                + "logcat_buffer_0.tesly.log"));
                                    }
                                    PluginManager.getActivePlugin().start(serviceContext);
                                }
                            }
                        }
                    }
        }, 900000L, 900000L);
    }

        // With START_STICKY, a restart after the process is killed brings a null intent, which
        // schedules no timer.
        return Service.START_STICKY;
}

    @Override
    public void onDestroy() {
        if (logcatTimer != null) {
            logcatTimer.cancel();
            logcatTimer = null;
        }
        super.onDestroy();
    }
}

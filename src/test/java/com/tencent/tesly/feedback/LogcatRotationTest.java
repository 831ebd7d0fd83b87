package com.tencent.tesly.feedback;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.tencent.tesly.R;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.service.FloatViewService;
import com.tencent.tesly.service.LogcatControlService;
import com.tencent.tesly.ui.view.settings.OptionLogcat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The logcat rotation that the main screen starts. While the capture runs in monitor mode, a
 * capture log of 20 MB or more is moved aside and logging starts again; one past 50 MB is dropped.
 * The service's 15-minute timer is not waited for: the test runs its task as the timer would.
 */
public class LogcatRotationTest extends FeedbackTestBase {

    private static final long MB = 1024 * 1024;

    @Test
    public void bigLogIsMovedAsideAndHugeLogDropped() throws Exception {
        MainActivity main = openMainScreen();
        Intent start = startedService(LogcatControlService.class);
        LogcatControlService service = Robolectric.buildService(LogcatControlService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        TimerTask rotation = scheduledTask(service);

        // the user chose monitor mode; testing has started the capture (float window, collectors)
        OptionLogcat options = launch(OptionLogcat.class);
        PreferenceFragment page = (PreferenceFragment) options.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) page.findPreference("setting_logcat_mode"))
                .setValue(app().getString(R.string.settings_option_logcat_mode_monitor));
        PluginManager.init(main);
        PluginManager.start(main);
        floatWindowRunning();

        File log = startedLog();
        grow(log, 20 * MB);
        rotation.run();
        File aside = new File(log.getParent(), "logcat_buffer_0.tesly.log");
        assertFalse("log left in place", log.exists() && log.length() >= 20 * MB);
        assertEquals(20 * MB, aside.length());

        File next = startedLog();
        grow(next, 51 * MB);
        rotation.run();
        assertFalse("huge log kept", next.length() > 50 * MB);
        assertEquals(20 * MB, aside.length());
        service.onDestroy();
    }

    /** The collector's log file, once its shell command (run on a shell thread) has made it. */
    private File startedLog() {
        final File log = new File(PluginManager.getActivePlugin().getLogFilePath());
        waitUntil("the capture log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.exists();
            }
        });
        return log;
    }

    private static void grow(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(length);
        out.close();
    }

    private void floatWindowRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), FloatViewService.class);
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(manager).setServices(Collections.singletonList(info));
    }

    /** The task that the service's timer holds (java.util is opened to the tests for this). */
    private static TimerTask scheduledTask(LogcatControlService service) throws Exception {
        Field timerField = LogcatControlService.class.getDeclaredField("logcatTimer");
        timerField.setAccessible(true);
        Timer timer = (Timer) timerField.get(service);
        assertNotNull("no rotation timer", timer);
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timer);
        Method first = queue.getClass().getDeclaredMethod("getMin");
        first.setAccessible(true);
        return (TimerTask) first.invoke(queue);
    }
}

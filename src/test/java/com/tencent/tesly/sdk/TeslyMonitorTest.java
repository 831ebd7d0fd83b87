/*
 * Exercises the performance monitor's memory plugin the way a host app would, with
 * Debug.getMemoryInfo shadowed so the test sets the PSS figure and counts every read. A test sets
 * a threshold and result handler on the plugin, starts the monitor with a context and data mask,
 * then polls until a report reaches the handler list, the log holds the finding, or enough reads
 * have passed. The plugin is reached through static TeslyMonitor calls, so stopMonitor stops the
 * monitor and detaches the handler after every test.
 */
package com.tencent.tesly.sdk;

import android.os.Debug;

import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.sdk.plugin.ITeslyPlugin;
import com.tencent.tesly.sdk.plugin.ITeslyResultHandler;
import com.tencent.tesly.sdk.plugin.PluginID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The performance monitor as a host app uses it (README example) and the rules under it. */
@Config(shadows = TeslyMonitorTest.DeviceMemory.class)
public class TeslyMonitorTest extends AppTestBase {

    /** The device's memory figures: the app's PSS is what the test sets; each read is counted. */
    @Implements(Debug.class)
    public static class DeviceMemory {
        /**
         * Volatile so a value the test writes is seen by whatever thread calls getMemoryInfo.
         */
        static volatile int pssKb;
        /**
         * Counting reads lets a test wait for a number of checks without depending on the
         * monitor's period.
         */
        static final AtomicInteger reads = new AtomicInteger();

        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            // Only dalvikPss is filled in; every other field of the info keeps its default.
            info.dalvikPss = pssKb;
            reads.incrementAndGet();
        }
    }

    /**
     * Synchronized because the handler adds to the list on the monitor's side while the test
     * thread reads it.
     */
    private final List<Object[]> reports = Collections.synchronizedList(new ArrayList<Object[]>());
    private ITeslyResultHandler handler;

    @After
    public void stopMonitor() {
        TeslyMonitor.stop();
        // Detaches this test's handler, so it is not left on the plugin that the next test gets
        // from TeslyMonitor.getPlugin.
        TeslyMonitor.getPlugin(PluginID.MEMORY).removeResultHandler(handler);
    }

    /** The README's example, word for word but for the log line. */
    private void startAsTheReadmeShows() {
        ITeslyPlugin memory = TeslyMonitor.getPlugin(PluginID.MEMORY);
        // The threshold is in KB: 300 * 1024 = 307200.
        memory.setThreshold(300 * 1024);
        handler = new ITeslyResultHandler() {
            @Override
            public boolean onTeslyResult(int pluginId, Object... result) {
                // The first result value is the PSS figure; it is stored with the plugin id for
                // the assertions.
                reports.add(new Object[] {pluginId, result[0]});
                // Returning true marks the result as handled; the log-file test returns false
                // instead.
                return true;
            }
        };
        memory.addResultHandler(handler);
        TeslyMonitor.start(app(), AppData.MEM);
    }

    @Test
    public void hostAppStartsTheMonitorAndGetsTheMemoryReport() {
        DeviceMemory.pssKb = 400 * 1024;
        startAsTheReadmeShows();
        waitUntil("memory report", () -> !reports.isEmpty());
        assertEquals(PluginID.MEMORY, reports.get(0)[0]);
        assertEquals(400 * 1024, reports.get(0)[1]);

        TeslyMonitor.stop();
        assertFalse(TeslyMonitor.getPlugin(PluginID.MEMORY).isRunning());
    }

    @Test
    public void memoryIsReportedFromTheLimitOn() {
        // One below the limit, 307199 KB, must produce no report.
        DeviceMemory.pssKb = 300 * 1024 - 1;
        startAsTheReadmeShows();
        // Waiting for two more reads than already seen proves the monitor checked twice with no
        // report.
        final int seen = DeviceMemory.reads.get();
        waitUntil("two checks", () -> DeviceMemory.reads.get() >= seen + 2);
        assertTrue(reports.isEmpty());

        // At exactly 307200 KB a report arrives, so the limit itself counts as over.
        DeviceMemory.pssKb = 300 * 1024;
        waitUntil("report at the limit", () -> !reports.isEmpty());
        assertEquals(300 * 1024, reports.get(0)[1]);
    }

    /** The monitor's log files written from the given time on, as one text. */
    private static String logsSince(long since) throws IOException {
        StringBuilder text = new StringBuilder();
        // listFiles gives null when the directory does not exist, which the loop condition turns
        // into an empty result.
        File[] files = new File(TeslyMonitor.Path).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Only .log files changed at or after the start time are read, so findings from
            // earlier tests do not match.
            if (files[i].getName().endsWith(".log") && files[i].lastModified() >= since) {
                text.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
            }
        }
        return text.toString();
    }

    @Test
    public void theLogFileNamesTheLimit() throws IOException {
        DeviceMemory.pssKb = 400 * 1024;
        ITeslyPlugin memory = TeslyMonitor.getPlugin(PluginID.MEMORY);
        memory.setThreshold(350 * 1024);
        handler = (pluginId, result) -> false;   // not handled: the finding goes to the log file
        memory.addResultHandler(handler);
        // Rounded down to a whole second, e.g. 1700000001234 becomes 1700000001000, because file
        // times may only keep whole seconds.
        final long since = System.currentTimeMillis() / 1000 * 1000;
        TeslyMonitor.start(app(), AppData.MEM);
        waitUntil("the finding in the log file", () -> logsSince(since).contains("Memory High"));
        String logs = logsSince(since);
        // The message must name the configured limit, 358400KB, not the measured 409600.
        assertTrue(logs, logs.contains("Memory High: Total PSS more than " + 350 * 1024 + "KB"));
    }

    @Test
    public void onlyTheChosenPluginsRun() {
        // Started without a context, the memory plugin must not be running.
        TeslyMonitor.start(null, AppData.ALL);
        assertFalse(TeslyMonitor.getPlugin(PluginID.MEMORY).isRunning());

        TeslyMonitor.start(app(), AppData.MEM);
        assertTrue(TeslyMonitor.getPlugin(PluginID.MEMORY).isRunning());
        assertFalse(TeslyMonitor.getPlugin(PluginID.CPU).isRunning());
        assertFalse(TeslyMonitor.getPlugin(PluginID.FPS).isRunning());
        // Id 0 names no plugin.
        assertNull(TeslyMonitor.getPlugin(0));

        TeslyMonitor.stop();
        assertFalse(TeslyMonitor.getPlugin(PluginID.MEMORY).isRunning());
    }
}

/*
 * Static entry point for the monitoring plugins, holding all its state in static fields. A fixed
 * list of eight plugins is built lazily on first use; start runs those whose ID shares a bit with
 * a mask, giving each one FileReport named after the current process, and stop stops the whole
 * list and closes ErrorFileReport. deleteLogs clears the files under Path.
 */
package com.tencent.tesly.sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.tesly.sdk.plugin.ITeslyPlugin;
import com.tencent.tesly.sdk.plugin.RunningMode;
import com.tencent.tesly.sdk.plugin.anr.ANRPlugin;
import com.tencent.tesly.sdk.plugin.cpu.CPUPlugin;
import com.tencent.tesly.sdk.plugin.feedback.FeedbackPlugin;
import com.tencent.tesly.sdk.plugin.fps.FPSPlugin;
import com.tencent.tesly.sdk.plugin.logcat.LogcatPlugin;
import com.tencent.tesly.sdk.plugin.mem.MemoryPlugin;
import com.tencent.tesly.sdk.plugin.strictmode.StrictModePlugin;
import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.report.FileReport;
import com.tencent.tesly.sdk.useraction.UserActionPlugin;
import com.tencent.tesly.sdk.utils.ProcessUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeslyMonitor {
    public final static String TAG = "TeslyMonitor";
    private static List<ITeslyPlugin> m_Plugins;
    private static Context m_Context;
    private static boolean m_uploadToServer = false;
    private static String m_processName;

    public final static String Path = "/sdcard/tesly/bug/";

    // This class is non-instantiable
    private TeslyMonitor() {
    }

    /**
     * Builds the list only while it is null, so repeated calls keep the same instances; list order
     * decides which plugin getPlugin returns first.
     */
    private static void initPlugins() {
        if (null == m_Plugins) {
            m_Plugins = new ArrayList<ITeslyPlugin>();

            ITeslyPlugin plugin = new StrictModePlugin();
            m_Plugins.add(plugin);

            plugin = new ANRPlugin();
            m_Plugins.add(plugin);

            plugin = new FPSPlugin();
            m_Plugins.add(plugin);

            plugin = new CPUPlugin();
            m_Plugins.add(plugin);

            plugin = new MemoryPlugin();
            m_Plugins.add(plugin);

            plugin = new UserActionPlugin();
            m_Plugins.add(plugin);

            plugin = new LogcatPlugin();
            m_Plugins.add(plugin);

            plugin = new FeedbackPlugin();
            m_Plugins.add(plugin);
        }
    }

    public static Context getContext() {
        return m_Context;
    }

    /**
     * Returns the first plugin, in list order, whose getID() shares any bit with pluginID, or null
     * if none does or pluginID is zero or negative.
     */
    public static ITeslyPlugin getPlugin(int pluginID) {
        initPlugins();

        ITeslyPlugin res = null;
        if (pluginID > 0) {
            for (int i = 0; i < m_Plugins.size(); i++) {
                ITeslyPlugin plugin = m_Plugins.get(i);
                if ((plugin.getID() & pluginID) > 0) {
                    res = plugin;
                    break;
                }
            }
        }
        return res;
    }

    public static void start(Context context) {
        // Default mask is CPU|MEM|FPS|STACKTRACE|UIMESSAGE = 0x0001+0x0002+0x0004+0x0010+0x0040 =
        // 0x0057.
        start(context, AppData.CPU | AppData.MEM | AppData.FPS | AppData.STACKTRACE | AppData.UIMESSAGE);
    }

    public static void start(Context context, int enabledPlugins) {
        start(context, enabledPlugins, RunningMode.Thresdhold);
    }

    public static void start(Context context, int enabledPlugins, RunningMode runningMode) {
        try {
            ErrorFileReport.d("start " + context + "," + enabledPlugins + "," + runningMode);

            // A null context returns before the plugin list, stored context or process name are
            // touched.
            if (null == context) {
                ErrorFileReport.e("start failed: context is null.");
                return;
            }

            initPlugins();

            // The application context is stored, but each plugin below still receives the context
            // exactly as passed.
            m_Context = context.getApplicationContext();

            m_processName = ProcessUtil.getProcessName(android.os.Process.myPid());
            FileReport mainReport = new FileReport(m_processName);

            // A plugin runs only when its ID shares a bit with enabledPlugins, and its running
            // mode is set before its start call.
            for (int i = 0; i < m_Plugins.size(); i++) {
                ITeslyPlugin plugin = m_Plugins.get(i);
                if ((plugin.getID() & enabledPlugins) > 0) {
                    plugin.setRunningMode(runningMode);
                    plugin.start(context, mainReport);
                }
            }
        } catch (Throwable ex) {
            // Any Throwable, including one from a plugin, is logged to ErrorFileReport instead of
            // reaching the caller; plugins started before the failure stay running.
            ErrorFileReport.e("start failed: " + Log.getStackTraceString(ex));
        }

    }

    public static void stop() {
        // Does nothing before the list exists; otherwise stop is called on every plugin, started
        // or not, and then ErrorFileReport is closed.
        if (null != m_Plugins) {
            for (int i = 0; i < m_Plugins.size(); i++) {
                ITeslyPlugin plugin = m_Plugins.get(i);
                plugin.stop();
            }

            ErrorFileReport.close();
        }
    }

    public static String getProcessName() {
        return m_processName;
    }

    /**
     * @param upload
     *            whether to upload to the server
     */
    public static void setUploadToServer(boolean upload) {
        // Only stores the flag; within this class it is read solely by isUploadToServer.
        m_uploadToServer = upload;
    }

    public static boolean isUploadToServer() {
        return m_uploadToServer;
    }

    public static void deleteLogs() {
        // Deletes only the direct entries of Path and ignores each delete result, so a non-empty
        // subdirectory, which File.delete cannot remove, is left in place.
        File f = new File(Path);
        if (f.exists()) {
            File[] files = f.listFiles();
            // listFiles returns null when the path is not a readable directory
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}

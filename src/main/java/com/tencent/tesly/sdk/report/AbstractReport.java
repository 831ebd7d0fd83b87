/*
 * Base report that gathers snapshots of process metrics into one text block chosen by a bit mask
 * and hands that block to the subclass's addInfo. The metrics are CPU, memory, frame rate, current
 * stack, last user action and the message LooperMonitor reports. The buffer and the per-source
 * flags are static, so every report instance shares them. Each getter sets its flag, builds its
 * text and clears the flag again, and it returns null instead if the flag is already set.
 */
package com.tencent.tesly.sdk.report;

import com.tencent.tesly.sdk.plugin.anr.LooperMonitor;
import com.tencent.tesly.sdk.plugin.cpu.CPUInfo;
import com.tencent.tesly.sdk.plugin.fps.FPSPlugin;
import com.tencent.tesly.sdk.plugin.mem.MemInfo;
import com.tencent.tesly.sdk.plugin.mem.MemoryUsage;
import com.tencent.tesly.sdk.useraction.UserActionPlugin;
import com.tencent.tesly.sdk.utils.ProcessUtil;

public abstract class AbstractReport implements IReport {

    /**
     * Shared by every instance and cleared at the start of each addData call.
     */
    private static StringBuilder m_buffer = new StringBuilder();
    // Guards against re-entrant collection of the same data
    private static boolean m_writingStackTrace = false;
    private static boolean m_writingUIMessage = false;
    private static boolean m_writingCPU = false;
    private static boolean m_writingMEM = false;
    private static boolean m_writingFPS = false;
    private static boolean m_writingNetwork = false;
    private static boolean m_writingUserAction = false;

    @Override
    public void addData(int data) {
        m_buffer.setLength(0);
        // Bits are 1 CPU, 2 memory, 4 FPS, 0x10 stack, 0x20 user action and 0x40 UI message, and
        // bit 8 is not read. For example, data = 3 yields the CPU line followed by the three
        // memory lines. A getter that returns null appends the text "null".
        if ((data & 1) > 0) {
            m_buffer.append(getCPU() + "\n");
        }

        if ((data & 2) > 0) {
            m_buffer.append(getMemory() + "\n");
        }

        if ((data & 4) > 0) {
            m_buffer.append(getFPS() + "\n");
        }

        if ((data & 0x10) > 0) {
            m_buffer.append(getStackTrace() + "\n");
        }

        if ((data & 0x20) > 0) {
            m_buffer.append(getUserAction() + "\n");
        }

        if ((data & 0x40) > 0) {
            m_buffer.append(getUIMessage() + "\n");
        }

        // This is called even when no bit matched, and then addInfo receives an empty buffer.
        addInfo(m_buffer.toString());
    }

    public String getCPU() {
        String res = null;
        if (!m_writingCPU) {
            m_writingCPU = true;
            // Usage is measured for this process's own pid.
            res = "CPU: " + CPUInfo.getProcessCpuUsage(android.os.Process.myPid());
            m_writingCPU = false;
        }
        return res;
    }

    public String getMemory() {
        String res = null;
        if (!m_writingMEM) {
            m_writingMEM = true;

            MemoryUsage mem = MemInfo.dumpMemInfo(android.os.Process.myPid());
            // Three lines; the last one has no trailing newline because addData appends one.
            res = "Memory.totalPss: " + mem.getTotalPss() + "\n";
            res += "Memory.nativePss: " + mem.nativePss + "\n";
            res += "Memory.dalvikPss: " + mem.dalvikPss;
            m_writingMEM = false;
        }
        return res;
    }

    public String getFPS() {
        String fps = null;
        if (!m_writingFPS) {
            m_writingFPS = true;
            // Unlike the other getters, this returns the bare value with no label.
            fps = String.valueOf(FPSPlugin.getSM());
            m_writingFPS = false;
        }
        return fps;
    }

    public void getNetwork() {
        if (!m_writingNetwork) {
            m_writingNetwork = true;
            m_writingNetwork = false;
        }
    }

    public String getStackTrace() {
        String stack = null;
        if (!m_writingStackTrace) {
            m_writingStackTrace = true;
            stack = "Stack Trace: " + ProcessUtil.getStackTraceStr(1, false);
            m_writingStackTrace = false;
        }
        return stack;
    }

    public String getUIMessage() {
        String uimsg = null;
        if (!m_writingUIMessage) {
            m_writingUIMessage = true;
            uimsg = "UI Message: " + LooperMonitor.getInstance().getCurrentMsg();
            m_writingUIMessage = false;
        }
        return uimsg;
    }

    public String getUserAction() {
        String msg = null;
        if (!m_writingUserAction) {
            m_writingUserAction = true;
            msg = "User Action: " + UserActionPlugin.getUserActionStr();
            m_writingUserAction = false;
        }
        return msg;
    }

    @Override
    public void addSeparator() {
        addInfo("*****************************************");
    }

    /**
     * Does nothing here; FileReport overrides it to close its writer.
     */
    public void close() {
    }
}

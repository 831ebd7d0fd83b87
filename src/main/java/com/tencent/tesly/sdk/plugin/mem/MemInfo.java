package com.tencent.tesly.sdk.plugin.mem;

import android.os.Debug;

import com.tencent.tesly.sdk.utils.ReflectionUtil;

/**
 * Reads the memory use (PSS, in kB) of a process.
 */
public class MemInfo {

    private MemInfo() {
    }

    /**
     * The memory use of the process: this process is read directly, another one through the
     * platform's per-process reader; the values stay 0 when it cannot be read.
     */
    public static MemoryUsage dumpMemInfo(int pid) {
        MemoryUsage usage = new MemoryUsage();
        if (pid == android.os.Process.myPid()) {
            Debug.getMemoryInfo(usage);
        } else {
            ReflectionUtil.invokeStaticMethod(Debug.class, "getMemoryInfo", new Object[]{pid, usage});
        }
        return usage;
    }
}

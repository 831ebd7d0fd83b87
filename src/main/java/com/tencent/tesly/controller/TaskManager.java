/*
 * Lazily created singleton that hands out one shared, mutable string-to-string map; callers read
 * and change it directly through getWorkingTaskMap.
 */
package com.tencent.tesly.controller;

import java.util.HashMap;
import java.util.Map;

public class TaskManager {
    private static TaskManager mTaskManager = null;
    private Map<String, String> workingTaskMap = new HashMap<>();

    public static synchronized TaskManager getInstance() {
        if (mTaskManager == null) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    public Map<String, String> getWorkingTaskMap() {
        return workingTaskMap;
    }
}

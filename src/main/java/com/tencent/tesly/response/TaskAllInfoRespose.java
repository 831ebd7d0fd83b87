/*
 * Wraps one task's detail: an int task_id, a task_type string, a state string, and the TaskAllInfo
 * holding everything else. Accessors pass values through unchanged.
 */
package com.tencent.tesly.response;

/**
 * <TaskAllInfoRespose:某个任务的具体信息>
 */
public class TaskAllInfoRespose {
    /**
     * task_id is an int here, while TaskBaseInfo keeps its task id as a String, so matching the
     * two needs a conversion.
     */
    private int task_id;
    private String task_type;
    private TaskAllInfo taskAllInfo;
    private String state;

    public String getState() {
        return state;
    }

    /**
     * Returns the nested TaskAllInfo object itself, or null when it was never set.
     */
    public TaskAllInfo getTaskAllInfo() {
        return taskAllInfo;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaskAllInfo(TaskAllInfo taskAllInfo) {
        this.taskAllInfo = taskAllInfo;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}

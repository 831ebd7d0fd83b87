/*
 * Carries one task's answer: the BaseResponse status fields plus the id, type, state and a nested
 * detail object, each filled by Gson from the JSON key of the same name.
 */
package com.tencent.tesly.api.response;

/**
 * All about one task: its id, type, state and details.
 */
public class TaskAllInfoRespose extends BaseResponse {
    /**
     * task_id is an int, so a non-numeric id in the JSON makes parsing fail; task_type and state
     * stay raw strings.
     */
    private int task_id;
    private String task_type;
    private String state;
    /**
     * Null when the answer carries no taskAllInfo object.
     */
    private TaskAllInfo taskAllInfo;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public TaskAllInfo getTaskAllInfo() {
        return taskAllInfo;
    }

    public void setTaskAllInfo(TaskAllInfo taskAllInfo) {
        this.taskAllInfo = taskAllInfo;
    }

    @Override
    public String toString() {
        return super.toString() + "TaskAllInfoRespose{" +
                "task_id=" + task_id +
                ", task_type='" + task_type + '\'' +
                ", state='" + state + '\'' +
                ", taskAllInfo=" + taskAllInfo +
                '}';
    }
}

/*
 * Holds task quota and progress counts read from a server answer. It does not extend BaseResponse,
 * so it has no ret or code. Gson fills each int from the JSON key of the same name, and an absent
 * key reads as 0.
 */
package com.tencent.tesly.api.response;

/**
 * How many testers a task takes and has (limitNo, actualNo) and how far it is done.
 */
public class JoinLimitResponse {
    private String taskId;
    /**
     * The class does not compare limitNo with actualNo, so any check of whether a task is full is
     * done by the caller. A limitNo of 0 may mean the key was absent rather than that the task has
     * no places.
     */
    private int limitNo;
    private int actualNo;
    /**
     * task_total, task_finished and my_finished are independent counts; nothing here keeps them
     * consistent with one another.
     */
    private int task_total;
    private int task_finished;
    private int my_finished;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getLimitNo() {
        return limitNo;
    }

    public void setLimitNo(int limitNo) {
        this.limitNo = limitNo;
    }

    public int getActualNo() {
        return actualNo;
    }

    public void setActualNo(int actualNo) {
        this.actualNo = actualNo;
    }

    public int getTask_total() {
        return task_total;
    }

    public void setTask_total(int task_total) {
        this.task_total = task_total;
    }

    public int getTask_finished() {
        return task_finished;
    }

    public void setTask_finished(int task_finished) {
        this.task_finished = task_finished;
    }

    public int getMy_finished() {
        return my_finished;
    }

    public void setMy_finished(int my_finished) {
        this.my_finished = my_finished;
    }

    @Override
    public String toString() {
        return "JoinLimitResponse{" +
                "taskId='" + taskId + '\'' +
                ", limitNo=" + limitNo +
                ", actualNo=" + actualNo +
                ", task_total=" + task_total +
                ", task_finished=" + task_finished +
                ", my_finished=" + my_finished +
                '}';
    }
}

/*
 * Summarises one task in a list: name, icon URLs, id, state, brief, expire, points, type and
 * reward type. It is a plain bean. The id can be reached under two property names, taskId and
 * task_id, and both pairs of accessors read and write the same field.
 */
package com.tencent.tesly.response;

import java.util.ArrayList;

/**
 * <TaskBaseInfo:任务基本信息>
 */
public class TaskBaseInfo {
    private String name;
    /**
     * icon_url is declared as ArrayList rather than List, so its setter accepts only an ArrayList
     * or a subclass.
     */
    private ArrayList<String> icon_url;
    private String taskId;
    private String state;
    private String brief;
    /**
     * expire is text, and nothing here parses it or compares it with a clock.
     */
    private String expire;
    /**
     * taskpoint is an int and reads 0 when unset. state and task_type are free strings with no
     * checked set of values.
     */
    private int taskpoint;
    private String task_type;
    private String task_reward_type;

    public String getBrief() {
        return brief;
    }

    public String getExpire() {
        return expire;
    }

    public ArrayList<String> getIcon_url() {
        return icon_url;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * getTask_id returns taskId, so both getters always give the same value.
     */
    public String getTask_id() {
        return taskId;
    }

    public String getTask_reward_type() {
        return task_reward_type;
    }

    public String getTask_type() {
        return task_type;
    }

    public int getTaskpoint() {
        return taskpoint;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setIcon_url(ArrayList<String> icon_url) {
        this.icon_url = icon_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * setTask_id writes taskId. If both setTaskId and setTask_id are called, the later call
     * decides the value.
     */
    public void setTask_id(String taskId) {
        this.taskId = taskId;
    }

    public void setTask_reward_type(String task_reward_type) {
        this.task_reward_type = task_reward_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setTaskpoint(int taskpoint) {
        this.taskpoint = taskpoint;
    }

}

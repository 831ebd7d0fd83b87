/*
 * Adds five ORMLite columns to the task fields inherited from the model class and declares no key
 * of its own; the two ints default to 0 and the three Strings to null until set.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored task of the user (key id = task id + open id), with the fields of the newer task list:
 * extra score, reward type, service type, its page and updateTime (the paging key).
 */
@DatabaseTable
public class PersonalTaskInfo extends com.tencent.tesly.model.PersonalTaskInfo {
    @DatabaseField(canBeNull = true)
    private String mda_task_url;
    /**
     * 0 until set; any int is accepted.
     */
    @DatabaseField
    private int serviceType;
    /**
     * Kept as text, so an extra score is shown as written and must be parsed for any sum.
     */
    @DatabaseField(canBeNull = true)
    private String taskExtraScore;
    /**
     * 0 until set; no range is checked.
     */
    @DatabaseField
    private int task_reward_type;
    /**
     * A String, so ordering by it as a paging key is text order; equal-length digit strings sort
     * the same as their numbers.
     */
    @DatabaseField(canBeNull = true)
    private String updateTime;

    public String getMda_task_url() {
        return mda_task_url;
    }

    public void setMda_task_url(String mda_task_url) {
        this.mda_task_url = mda_task_url;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getTaskExtraScore() {
        return taskExtraScore;
    }

    public void setTaskExtraScore(String taskExtraScore) {
        this.taskExtraScore = taskExtraScore;
    }

    public int getTask_reward_type() {
        return task_reward_type;
    }

    public void setTask_reward_type(int task_reward_type) {
        this.task_reward_type = task_reward_type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The parent's text comes first, then these five columns unquoted.
        return super.toString() + "PersonalTaskInfo{" +
                "mda_task_url=" + mda_task_url +
                ", serviceType=" + serviceType +
                ", taskExtraScore=" + taskExtraScore +
                ", task_reward_type=" + task_reward_type +
                ", updateTime=" + updateTime +
                '}';
    }
}

/*
 * Holds the bug tag keys chosen for a task, together with the task id.
 */
package com.tencent.tesly.feedback.model;

/**
 * 返回bug标签
 * 
 */
public class TagResult {
    private String bugTagsChoosedKeys;

    private String taskId;

    public TagResult() {
        // The keys start as an empty string rather than null, so the getter returns a non-null
        // value until a caller sets null; taskId stays null until it is set.
        bugTagsChoosedKeys = "";
    }

    public String getBugTagsChoosedKeys() {
        return bugTagsChoosedKeys;
    }

    public void setBugTagsChoosedKeys(String bugTagsChoosedKeys) {
        this.bugTagsChoosedKeys = bugTagsChoosedKeys;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}

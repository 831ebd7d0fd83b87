/*
 * Serializable container that ties a list of answer items, of the kind
 * QuestionRenderer.buildAnswer returns, to a task id.
 */
package com.tencent.tesly.survey.models;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionAnswer implements Serializable {

    private String taskId;

    /**
     * The getter and setter hand over the same list reference, so a caller that changes the
     * returned list changes this object's contents.
     */
    private ArrayList<QuestionAnswerItem> new_bug_template_result;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ArrayList<QuestionAnswerItem> getNew_bug_template_result() {
        return new_bug_template_result;
    }

    public void setNew_bug_template_result(ArrayList<QuestionAnswerItem> new_bug_template_result) {
        this.new_bug_template_result = new_bug_template_result;
    }

    /**
     * taskId is left out of this text.
     */
    @Override
    public String toString() {
        return "QuestionAnswer{" +
                "new_bug_template_result=" + new_bug_template_result +
                '}';
    }
}

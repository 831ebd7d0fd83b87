package com.tencent.tesly.survey.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a task's bug template: its id and place (seq), the title, its kind (itemType,
 * see QuestionType), whether it must be answered, and the options of choice questions. Stored
 * in TaskInfo as serialized data, so it is Serializable.
 */
public class BaseQuestion implements Serializable {
    private String questionId;
    private int seq;
    private String title;
    private String itemType;
    private boolean necessary;
    private ArrayList<OptionItem> questionOptions;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public ArrayList<OptionItem> getQuestionOptions() {
        return questionOptions;
    }

    public void setQuestionOptions(ArrayList<OptionItem> questionOptions) {
        this.questionOptions = questionOptions;
    }

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "BaseQuestion{" +
                "questionId='" + questionId + '\'' +
                ", seq=" + seq +
                ", title='" + title + '\'' +
                ", itemType='" + itemType + '\'' +
                ", necessary=" + necessary +
                ", questionOptions=" + questionOptions +
                '}';
    }
}

/*
 * A plain Serializable bean with no checks. Any field may be null, and the typed answer and the
 * chosen options are set independently, so readers must handle either or both being empty.
 */
package com.tencent.tesly.survey.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to one template question: which question (id and seq), the text typed, or the
 * chosen options.
 */
public class QuestionAnswerItem implements Serializable {
    private String questionId;
    private int questionSeq;
    private String answer;
    /**
     * The setter keeps the given list itself, so later changes to that list show up here.
     */
    private ArrayList<QuestionAnswerItemOptions> options;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionSeq() {
        return questionSeq;
    }

    public void setQuestionSeq(int questionSeq) {
        this.questionSeq = questionSeq;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<QuestionAnswerItemOptions> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<QuestionAnswerItemOptions> options) {
        this.options = options;
    }

    /**
     * A fixed serialVersionUID keeps answers serialized earlier readable after compatible field
     * changes; changing it makes stored answers fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "QuestionAnswerItem{" +
                "questionId='" + questionId + '\'' +
                ", questionSeq=" + questionSeq +
                ", answer='" + answer + '\'' +
                ", options=" + options +
                '}';
    }
}

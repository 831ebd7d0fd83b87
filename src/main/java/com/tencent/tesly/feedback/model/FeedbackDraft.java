/*
 * Mutable holder for a feedback draft's title and body, where the body starts as an empty string
 * and the title stays null until it is set.
 */
package com.tencent.tesly.feedback.model;

/**
 * @description 反馈草稿数据
 */
public class FeedbackDraft {
    private String title;
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

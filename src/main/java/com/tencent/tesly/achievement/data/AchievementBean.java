/*
 * Holds one caption and value pair of the achievement page as two mutable strings; it is
 * Serializable so a list of these can travel inside AchievementResult.
 */
package com.tencent.tesly.achievement.data;

import java.io.Serializable;

/**
 * One tile of the achievement page: a caption (e.g. "已完成任务") and its value as text.
 */
public class AchievementBean implements Serializable {

    /**
     * Fixed version id; changing the fields while keeping it can break reading instances
     * serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;

    public AchievementBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "AchievementBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}

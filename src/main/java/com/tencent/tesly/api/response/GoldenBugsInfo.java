/*
 * Describes one golden bug entry from a server list; it does not extend BaseResponse, so it has no
 * status fields. Gson sets each field from the JSON key of the same name, mixing snake_case
 * (bug_id, task_name) and camelCase (userId, likeNum), so a rename must keep the server's key. The
 * accessors only read and write fields.
 */
package com.tencent.tesly.api.response;

/**
 * One golden bug as the server lists it: the bug, its task and reporter, points and likes.
 */
public class GoldenBugsInfo {
    private String bug_id;
    private String title;
    private String task_name;
    private String url;
    /**
     * point and create_time are text, so any arithmetic or date handling needs a parse first.
     */
    private String point;
    private String create_time;
    private String userId;
    private String username;
    private String avatar;
    /**
     * The class does not keep likeNum and like in step; code that flips like must change likeNum
     * itself.
     */
    private int likeNum;
    /**
     * Reads false when the key is absent.
     */
    private boolean like;

    public String getBug_id() {
        return bug_id;
    }

    public void setBug_id(String bug_id) {
        this.bug_id = bug_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * The getter is named isLike, following the JavaBean form for a boolean field.
     */
    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    @Override
    public String toString() {
        return "GoldenBugsInfo{" +
                "bug_id='" + bug_id + '\'' +
                ", title='" + title + '\'' +
                ", task_name='" + task_name + '\'' +
                ", url='" + url + '\'' +
                ", point='" + point + '\'' +
                ", create_time='" + create_time + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", likeNum=" + likeNum +
                ", like=" + like +
                '}';
    }
}

/*
 * Holds one entry of the excellent-user list, each field filled by Gson from the JSON key of the
 * same name, the snake_case update_time included. It has no status fields and no logic: the
 * accessors read and write fields, and toString quotes every string for logs.
 */
package com.tencent.tesly.api.response;

/**
 * One excellent user of a month: who, why and the points given.
 */
public class GetExcellentUserResponseExcellentUserInfo {
    private String id;
    private String username;
    private String iconUrl;
    /**
     * month is plain text in whatever form the server sends it.
     */
    private String month;
    /**
     * point is kept as text, not as a number, so any arithmetic on it needs a parse that may fail
     * on non-numeric input.
     */
    private String point;
    private String reason;
    private String update_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    @Override
    public String toString() {
        return "GetExcellentUserResponseExcellentUserInfo{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", month='" + month + '\'' +
                ", point='" + point + '\'' +
                ", reason='" + reason + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }
}

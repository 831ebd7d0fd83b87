/*
 * Holds one entry of the user's point history as five strings, each set and read through its own
 * setter and getter. Nothing is parsed or checked here, so any field may be null and an amount
 * stays text.
 */
package com.tencent.tesly.api.response;

/**
 * One change of the user's points: its type and time, the amount (e.g. "+50") and when it was
 * recorded (updateTime, the paging key).
 */
public class AccountDetailInfo {
    private String id;
    private String type;
    private String time;
    /**
     * The amount keeps its sign as text, e.g. "+50"; parse it before any arithmetic.
     */
    private String num;
    /**
     * Kept apart from time; both are strings and are compared only as given.
     */
    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // One line showing all five fields, for logs.
        return "AccountDetailInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", num='" + num + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}

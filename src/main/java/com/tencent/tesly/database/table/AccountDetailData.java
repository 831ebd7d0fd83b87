/*
 * An ORMLite row: @DatabaseTable maps the class to a table, each @DatabaseField to a column and id
 * to the primary key. Every column is a String, so amounts and times are stored as text and never
 * parsed here.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored change of the user's points (key id): type, time, amount (e.g. "+50") and updateTime,
 * the paging key of the list, per openId.
 */
@DatabaseTable
public class AccountDetailData {
    /**
     * Primary key: no two stored rows can share an id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String openId;
    @DatabaseField(canBeNull = true)
    private String type;
    @DatabaseField(canBeNull = true)
    private String time;
    /**
     * Text, so any sum over rows needs the caller to parse it, sign included.
     */
    @DatabaseField(canBeNull = true)
    private String num;
    @DatabaseField(canBeNull = true)
    private String updateTime;

    /**
     * ORMLite builds objects from rows through this no-argument constructor, so it must stay.
     */
    public AccountDetailData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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
        // Values print unquoted, so a null and the text "null" look the same.
        return "AccountDetailData{" +
                "id=" + id +
                ", openId=" + openId +
                ", type=" + type +
                ", time=" + time +
                ", num=" + num +
                ", updateTime=" + updateTime +
                '}';
    }
}

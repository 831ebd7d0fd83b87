/*
 * An ORMLite row keyed by id whose other columns are all optional Strings: the month, the points
 * and the update time are stored as text, so no range or format is checked when they are set or
 * saved.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored excellent user of a month (key id): who, why and the points given.
 */
@DatabaseTable
public class ExcellentUserInfo {
    /**
     * Primary key, so each entry is stored once; the same username may appear in many rows.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String username;
    @DatabaseField(canBeNull = true)
    private String iconUrl;
    /**
     * Free text; nothing here ties it to a calendar format.
     */
    @DatabaseField(canBeNull = true)
    private String month;
    /**
     * Text, not a number: totals over several rows need parsing first.
     */
    @DatabaseField(canBeNull = true)
    private String point;
    @DatabaseField(canBeNull = true)
    private String reason;
    @DatabaseField(canBeNull = true)
    private String update_time;

    /**
     * ORMLite needs this no-argument constructor to rebuild rows.
     */
    public ExcellentUserInfo() {
    }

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
        // Prints every column unquoted; a null shows as "null".
        return "ExcellentUserInfo{" +
                "id=" + id +
                ", username=" + username +
                ", iconUrl=" + iconUrl +
                ", month=" + month +
                ", point=" + point +
                ", reason=" + reason +
                ", update_time=" + update_time +
                '}';
    }
}

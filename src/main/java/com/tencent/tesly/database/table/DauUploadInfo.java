/*
 * An ORMLite row with one entry per user, since userId is the primary key; the date is free text,
 * so comparing it with today's date is left to the caller.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The day the daily-active report of a user (key userId) was last sent.
 */
@DatabaseTable
public class DauUploadInfo {
    @DatabaseField(id = true)
    private String userId;
    /**
     * Null until set; no format is enforced here.
     */
    @DatabaseField(canBeNull = true)
    private String lastUploadDauDate;

    /**
     * ORMLite creates instances through this constructor.
     */
    public DauUploadInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastUploadDauDate() {
        return lastUploadDauDate;
    }

    public void setLastUploadDauDate(String lastUploadDauDate) {
        this.lastUploadDauDate = lastUploadDauDate;
    }

    @Override
    public String toString() {
        return "DauUploadInfo{" +
                "userId=" + userId +
                ", lastUploadDauDate=" + lastUploadDauDate +
                '}';
    }
}

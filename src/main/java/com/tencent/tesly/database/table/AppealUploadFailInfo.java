/*
 * ORMLite-mapped row for a bug whose appeal upload failed. It is keyed by bug id and holds a path
 * and the user id, and the setters fill it before saving.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 保存的是上次申诉时上传到log服务器失败的bug的信息
 */
@DatabaseTable
public class AppealUploadFailInfo {
    /**
     * Primary key, so the table keeps at most one row per bug id.
     */
    @DatabaseField(id = true)
    private String bugId;
    @DatabaseField
    private String bugPath;
    @DatabaseField
    private String userId;

    public String getBugId() {
        return bugId;
    }

    public void setBugId(String bugId) {
        this.bugId = bugId;
    }

    public String getBugPath() {
        return bugPath;
    }

    public void setBugPath(String bugPath) {
        this.bugPath = bugPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

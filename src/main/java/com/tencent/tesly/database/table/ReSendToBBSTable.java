/*
 * ORMLite row for a bug whose appeal upload succeeded but whose send to the bbs server still has
 * to be repeated, keyed by bug id.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 保存的是上次申诉时上传成功但是发送到bbs服务器未成功的bug的信息
 */
@DatabaseTable
public class ReSendToBBSTable {
    @DatabaseField(id = true)
    private String bugId;

    /**
     * Declared not null, so openId has to be set before the row is saved.
     */
    @DatabaseField(canBeNull = false)
    private String openId;

    public String getBugId() {
        return bugId;
    }

    public void setBugId(String bugId) {
        this.bugId = bugId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

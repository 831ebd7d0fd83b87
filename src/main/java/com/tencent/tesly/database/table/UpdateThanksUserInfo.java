/*
 * Persists one row per string key through ORMLite: qqNum is the primary key and every other field
 * is an optional column. Because the class extends BaseDaoEnabled, an instance whose DAO has been
 * set can create, update or refresh its own row without a separate DAO call.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class UpdateThanksUserInfo extends BaseDaoEnabled {

    @DatabaseField(id = true)
    private String qqNum;

    @DatabaseField(canBeNull = true)
    private String username;

    @DatabaseField(canBeNull = true)
    private String iconUrl;

    @DatabaseField(canBeNull = true)
    private String updateTime;

    @DatabaseField(canBeNull = true)
    private String versionInfo;

    /**
     * canBeNull has no effect on the Java side here, since a primitive int can't hold null. An
     * unset nameCount reads as 0, so 0 and "never set" look the same.
     */
    @DatabaseField(canBeNull = true)
    private int nameCount;


    public int getNameCount() {
        return nameCount;
    }

    public void setNameCount(int nameCount) {
        this.nameCount = nameCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}

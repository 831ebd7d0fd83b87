/*
 * Maps one bug record to an ORMLite table keyed by bugId, so no two rows can share a bugId. By
 * default ORMLite names each column after its field, so renaming a field changes the column it
 * reads and writes. Extending BaseDaoEnabled lets an instance with its DAO set save or refresh
 * itself.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class UserBugsData extends BaseDaoEnabled {

    /**
     * canBeNull = false puts a NOT NULL constraint on this column and on taskid below. Inserting a
     * record while either is still null fails in the database.
     */
    @DatabaseField(canBeNull = false)
    private String openid;

    @DatabaseField(id = true)
    private String bugId;

    @DatabaseField(canBeNull = false)
    private String taskid;

    @DatabaseField(canBeNull = true)
    private String bugtitle;

    @DatabaseField(canBeNull = true)
    private String bugstate;

    @DatabaseField(canBeNull = true)
    private String bugType;

    @DatabaseField(canBeNull = true)
    private String taskName;

    /**
     * bugpoint is a primitive, so a record built without setting it stores 0 rather than null.
     */
    @DatabaseField(canBeNull = true)
    private int bugpoint;

    @DatabaseField(canBeNull = true)
    private String judgeTime;

    @DatabaseField(defaultValue = "")
    private String reason;

    @DatabaseField(defaultValue = "")
    private String badInfo;

    /**
     * Every new object starts with this flag false. The accessors are named isHasAppealed and
     * setHasAppealed, but ORMLite reads the field itself, so the column stays isHasAppealed
     * whatever the accessors are called.
     */
    @DatabaseField
    private boolean isHasAppealed = false;


    public boolean isHasAppealed() {
        return isHasAppealed;
    }

    public void setHasAppealed(boolean hasAppealed) {
        isHasAppealed = hasAppealed;
    }

    public String getBadInfo() {
        return badInfo;
    }

    public void setBadInfo(String badInfo) {
        this.badInfo = badInfo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getBugId() {
        return bugId;
    }

    public void setBugId(String bugId) {
        this.bugId = bugId;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getBugtitle() {
        return bugtitle;
    }

    public void setBugtitle(String bugtitle) {
        this.bugtitle = bugtitle;
    }

    public String getBugstate() {
        return bugstate;
    }

    public void setBugstate(String bugstate) {
        this.bugstate = bugstate;
    }

    public String getBugType() {
        return bugType;
    }

    public void setBugType(String bugType) {
        this.bugType = bugType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getBugpoint() {
        return bugpoint;
    }

    public void setBugpoint(int bugpoint) {
        this.bugpoint = bugpoint;
    }

    public String getJudgeTime() {
        return judgeTime;
    }

    public void setJudgeTime(String judgeTime) {
        this.judgeTime = judgeTime;
    }
}

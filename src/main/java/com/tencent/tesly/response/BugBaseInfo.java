/*
 * Holds one bug entry as used by the list responses in this package, as a plain bean with no
 * database mapping. It has the same field set as UserBugsData, without openid. Accessors only copy
 * values in and out.
 */
package com.tencent.tesly.response;

/**
 * <BugBaseInfo:用户的缺陷统一信息>
 */
public class BugBaseInfo {
    /**
     * Every field except bugpoint is a String, so an unset entry reads null for those fields.
     */
    private String bugId;
    private String bugtitle;
    private String bugType;
    private String taskid;
    private String bugstate;
    /**
     * bugpoint is a primitive int, so an entry that was never given a value reads 0, not null.
     */
    private int bugpoint;
    private String reason;
    private String taskName;

    public String getBugId() {
        return bugId;
    }

    public String getBugType() {
        return bugType;
    }

    public int getBugpoint() {
        return bugpoint;
    }

    public String getBugstate() {
        return bugstate;
    }

    public String getBugtitle() {
        return bugtitle;
    }

    public String getReason() {
        return reason;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setBugId(String bugId) {
        this.bugId = bugId;
    }

    public void setBugType(String bugType) {
        this.bugType = bugType;
    }

    public void setBugpoint(int bugpoint) {
        this.bugpoint = bugpoint;
    }

    public void setBugstate(String bugstate) {
        this.bugstate = bugstate;
    }

    public void setBugtitle(String bugtitle) {
        this.bugtitle = bugtitle;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

}

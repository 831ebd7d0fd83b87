/*
 * Describes one bug record: its id, task name and task id, title, state, type, judge time, a
 * reason text, an invalid-bug reason, a point score and whether it has been appealed. Accessors
 * only store and return values.
 */
package com.tencent.tesly.api.response;

public class BugBaseInfo {

    private String bugId;
    private String taskName;
    private String reason;
    private String bugtitle;
    private String bugstate;
    private String taskid;
    /**
     * The only int field; it defaults to 0 when never set, while the ids stay text.
     */
    private int bugpoint;
    private String bugType;
    private String judgeTime;
    private String badinfo;
    /**
     * Because the field name starts with is, its accessors are isHasAppealed and setHasAppealed.
     * It starts false, so a record counts as not appealed until set.
     */
    private boolean isHasAppealed = false; //是否已经申诉


    public boolean isHasAppealed() {
        return isHasAppealed;
    }

    public void setHasAppealed(boolean isHasAppealed) {
        this.isHasAppealed = isHasAppealed;
    }

    //判断无效Bug的原因
    public String getBadinfo() {
        return badinfo;
    }

    public void setBadinfo(String badinfo) {
        this.badinfo = badinfo;
    }

    public String getBugId() {
        return bugId;
    }

    public void setBugId(String bugId) {
        this.bugId = bugId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * reason and badinfo are separate fields; getReason returns only reason and never falls back
     * to badinfo.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getBugpoint() {
        return bugpoint;
    }

    public void setBugpoint(int bugpoint) {
        this.bugpoint = bugpoint;
    }

    public String getBugType() {
        return bugType;
    }

    public void setBugType(String bugType) {
        this.bugType = bugType;
    }

    public String getJudgeTime() {
        return judgeTime;
    }

    public void setJudgeTime(String judgeTime) {
        this.judgeTime = judgeTime;
    }
}

/*
 * Holds a user-account response as plain fields with a getter and setter each: status and message,
 * phone-binding flags, privilege, daily sign-in state, level and points, task counts, rank, openid
 * and two error fields. No method other than toString does more than read or assign one field, so
 * values stay exactly as a caller or parser set them. When Gson fills this type, as OkHttpCallBack
 * does for its target class, JSON keys are matched to field names, not to accessor names.
 */
package com.tencent.tesly.api.response;

public class UserResposeData {
    private int ret;
    private int isNeedBindPhone; //是否需要绑定手机
    private int isForceBindPhone; //是否强制绑定手机

    public int getIsNeedBindPhone() {
        return isNeedBindPhone;
    }

    public void setIsNeedBindPhone(int isNeedBindPhone) {
        this.isNeedBindPhone = isNeedBindPhone;
    }

    public int getIsForceBindPhone() {
        return isForceBindPhone;
    }

    public void setIsForceBindPhone(int isForceBindPhone) {
        this.isForceBindPhone = isForceBindPhone;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Reads the field privilege, so a parsed JSON key "privilege" fills this value while a key
     * "vipLevel" is ignored; accessor and field names must be kept apart when renaming either one.
     */
    public int getVipLevel() {
        return privilege;
    }

    public void setVipLevel(int privilege) {
        this.privilege = privilege;
    }

    private int privilege;

    //用户签到
    private boolean isSignedToday = true;
    private String lastSignDate;
    private String level;// 等级
    private String levelName;// 等级名称
    private int levelPoint;// 当前等级的基础给分
    private int nextLevelPoint;// 下一等级的基础给分
    private int experience;// 当前等级的期望



    /**
     * Defaults to true from its initializer, and Gson runs the implicit no-argument constructor,
     * so a response without an isSignedToday key reads as already signed today; a freshly built
     * object does the same until setSignedToday is called.
     */
    public boolean isSignedToday() {
        return isSignedToday;
    }

    public void setSignedToday(boolean isSignedToday) {
        this.isSignedToday = isSignedToday;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }


    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevelPoint() {
        return levelPoint;
    }

    public void setLevelPoint(int levelPoint) {
        this.levelPoint = levelPoint;
    }

    public int getNextLevelPoint() {
        return nextLevelPoint;
    }

    public void setNextLevelPoint(int nextLevelPoint) {
        this.nextLevelPoint = nextLevelPoint;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }



    /**
     * An int code kept apart from the String errType below; the two are set independently and
     * toString prints each one.
     */
    private int errorType;


    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    private int rank;
    private int doneTask;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getDoneTask() {
        return doneTask;
    }

    public void setDoneTask(int doneTask) {
        this.doneTask = doneTask;
    }

    public int getWorkingTask() {
        return workingTask;
    }

    public void setWorkingTask(int workingTask) {
        this.workingTask = workingTask;
    }

    private int workingTask;

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    private String openid;

    private String errType;

    public String getErrType() {
        return errType;
    }

    public void setErrType(String errType) {
        this.errType = errType;
    }

    private int pointRecord;

    public int getPointRecord() {
        return pointRecord;
    }

    public void setPointRecord(int pointRecord) {
        this.pointRecord = pointRecord;
    }

    /**
     * Prints 18 of the fields under their field names, so the VIP level appears as privilege; the
     * two phone-binding flags are not included, and a null string prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "UserResposeData{" +
                "ret=" + ret +
                ", result='" + result + '\'' +
                ", openid='" + openid + '\'' +
                ", errType='" + errType + '\'' +
                ", pointRecord=" + pointRecord +
                ", doneTask=" + doneTask +
                ", workingTask=" + workingTask +
                ", rank=" + rank +
                ", errorType=" + errorType +
                ", privilege=" + privilege +
                ", msg='" + msg + '\'' +
                ", level='" + level + '\'' +
                ", lastSignDate='" + lastSignDate + '\'' +
                ", isSignedToday=" + isSignedToday +
                ", levelName='" + levelName + '\'' +
                ", levelPoint=" + levelPoint +
                ", nextLevelPoint=" + nextLevelPoint +
                ", experience=" + experience +
                '}';
    }
}

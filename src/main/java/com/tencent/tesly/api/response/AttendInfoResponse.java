/*
 * Carries a sign-in result as text fields: last sign date, points added, an open id, point and
 * level figures, and an error code. It has no base class and no logic, and each accessor only
 * returns or overwrites its field.
 */
package com.tencent.tesly.api.response;

public class AttendInfoResponse {

    private String lastSignDate;
    /**
     * Numeric-looking values such as points and levels are Strings, so a caller needing arithmetic
     * must parse them first. For example, Integer.parseInt on "10" gives 10, while a null or
     * non-numeric value throws there.
     */
    private String addPoint;
    private String openId;
    private String pointRecord;
    private String level;
    private String levelName;
    private String experience;
    private String levelPoint;
    private String nextLevelPoint;
    /**
     * Starts as "-1" rather than null, so an object whose error code was never set still returns
     * "-1" from getErrorCode.
     */
    private String errorCode = "-1";

    public String getLastSignDate() {
        return lastSignDate;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }

    public String getAddPoint() {
        return addPoint;
    }

    public void setAddPoint(String addPoint) {
        this.addPoint = addPoint;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPointRecord() {
        return pointRecord;
    }

    public void setPointRecord(String pointRecord) {
        this.pointRecord = pointRecord;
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

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getLevelPoint() {
        return levelPoint;
    }

    public void setLevelPoint(String levelPoint) {
        this.levelPoint = levelPoint;
    }

    public String getNextLevelPoint() {
        return nextLevelPoint;
    }

    public void setNextLevelPoint(String nextLevelPoint) {
        this.nextLevelPoint = nextLevelPoint;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}

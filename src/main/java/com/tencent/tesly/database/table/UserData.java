/*
 * Holds one profile row per openid for ORMLite. The columns cover the name, points, token values
 * and times, level figures, contact details, task counters, rank and sign-in state. Extending
 * BaseDaoEnabled lets an instance with its DAO set create, update or refresh its own row. Because
 * columns are taken from field names, renaming a field changes the schema the table expects.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class UserData extends BaseDaoEnabled {


    /**
     * openid is the primary key, so each openid has at most one stored row.
     */
    @DatabaseField(id = true)
    private String openid;

    @DatabaseField(canBeNull = true)
    private String userName;

    @DatabaseField(canBeNull = true)
    private String nickName;

    /**
     * defaultValue "0" is the column default in the table. The Java field is also 0 on a fresh
     * object, so both agree until setPointRecord is called.
     */
    @DatabaseField(defaultValue = "0")
    private int pointRecord;

    @DatabaseField(canBeNull = true)
    private String tokenValue;

    /**
     * The token times are kept as doubles, unlike the String date in lastSignDate. Being
     * primitives they read 0.0 when unset, whatever canBeNull says.
     */
    @DatabaseField(canBeNull = true)
    private double tokenCreateTime;

    @DatabaseField(canBeNull = true)
    private double tokenExpireTime;

    @DatabaseField(canBeNull = true)
    private String userType;

    /**
     * level is stored as a String while levelPoint, experience and nextLevelPoint are ints. No
     * default is declared, so level and levelName stay null until set.
     */
    @DatabaseField()
    private String level;

    @DatabaseField()
    private String levelName;

    @DatabaseField(defaultValue = "0")
    private int levelPoint;

    @DatabaseField(defaultValue = "0")
    private int experience;

    @DatabaseField(defaultValue = "0")
    private int nextLevelPoint;

    @DatabaseField(canBeNull = true)
    private String regSRC;

    @DatabaseField(canBeNull = true)
    private String contactQQ;

    @DatabaseField(canBeNull = true)
    private String contactWeChat;

    @DatabaseField(canBeNull = true)
    private String contactMobilePhone;

    @DatabaseField(canBeNull = true)
    private String contactAddress;

    @DatabaseField(canBeNull = true)
    private String contactConsignee;

    @DatabaseField(canBeNull = true)
    private String contactZipCode;

    /**
     * workingTask and doneTask carry a column default of 0, which matches the Java default of a
     * fresh object.
     */
    @DatabaseField(defaultValue = "0")
    private int workingTask;

    @DatabaseField(defaultValue = "0")
    private int doneTask;

    /**
     * rank is a primitive, so an unset rank is stored as 0 rather than null.
     */
    @DatabaseField(canBeNull = true)
    private int rank;

    @DatabaseField
    private String lastSignDate;

    /**
     * A freshly constructed object reports signed-in-today as true until setSignedToday(false) is
     * called. No column default is declared, so the value written for a new row comes from this
     * initializer.
     */
    @DatabaseField
    private boolean isSignedToday = true;

    /**
     * vipLevel has no declared default and reads 0 on a new object.
     */
    @DatabaseField
    private int vipLevel;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * ORMLite maps the field directly, so these isSignedToday/setSignedToday accessor names don't
     * affect the column name.
     */
    public boolean isSignedToday() {
        return isSignedToday;
    }

    public void setSignedToday(boolean signedToday) {
        isSignedToday = signedToday;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getContactQQ() {
        return contactQQ;
    }

    public void setContactQQ(String contactQQ) {
        this.contactQQ = contactQQ;
    }

    public String getContactWeChat() {
        return contactWeChat;
    }

    public void setContactWeChat(String contactWeChat) {
        this.contactWeChat = contactWeChat;
    }

    public String getContactMobilePhone() {
        return contactMobilePhone;
    }

    public void setContactMobilePhone(String contactMobilePhone) {
        this.contactMobilePhone = contactMobilePhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public int getDoneTask() {
        return doneTask;
    }

    /**
     * setRegSRC and setReSRC further down both assign regSRC, so calling either one changes the
     * same column.
     */
    public void setRegSRC(String regSRC) {
        this.regSRC = regSRC;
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

    public String getRegSRC() {
        return regSRC;
    }

    /**
     * Has the same effect as setRegSRC; it writes the regSRC field.
     */
    public void setReSRC(String regSRC) {
        this.regSRC = regSRC;
    }


    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPointRecord() {
        return pointRecord;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public double getTokenCreateTime() {
        return tokenCreateTime;
    }

    public double getTokenExpireTime() {
        return tokenExpireTime;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPointRecord(int pointRecord) {
        this.pointRecord = pointRecord;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setTokenCreateTime(double tokenCreateTime) {
        this.tokenCreateTime = tokenCreateTime;
    }

    public void setTokenExpireTime(double tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getNextLevelPoint() {
        return nextLevelPoint;
    }

    public void setNextLevelPoint(int nextLevelPoint) {
        this.nextLevelPoint = nextLevelPoint;
    }

    public String getContactConsignee() {
        return contactConsignee;
    }

    public void setContactConsignee(String contactConsignee) {
        this.contactConsignee = contactConsignee;
    }

    public String getContactZipCode() {
        return contactZipCode;
    }

    public void setContactZipCode(String contactZipCode) {
        this.contactZipCode = contactZipCode;
    }
}

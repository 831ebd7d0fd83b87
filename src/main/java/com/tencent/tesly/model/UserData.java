/*
 * Defines the locally stored profile of one user as an ORMLite row keyed by openid, with save and
 * refresh available through BaseDaoEnabled. It keeps several groups of fields: paired since and
 * max cursors for point mall, my tasks, all bugs and public tasks; task and point counters;
 * contact details; display and ranking data; and token values. Every method only reads or writes
 * one field. Nothing checks values or keeps them consistent with each other.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * <UserData:用户属性信息>
 */
public class UserData extends BaseDaoEnabled {

    /**
     * openid is the primary key, so each user maps to at most one row, and saving with an existing
     * openid addresses that row.
     */
    @DatabaseField(id = true)
    private String openid;
    /**
     * The eight since and max fields are Strings with a column default of "0", not numbers.
     * Comparing them as numbers needs parsing first, and comparing them as text gives string
     * order: for example "10" sorts before "9". The names match the max and since fields on the
     * paged responses in this document.
     */
    @DatabaseField(defaultValue = "0")
    private String pointMallSince;
    @DatabaseField(defaultValue = "0")
    private String myTaskSince;
    @DatabaseField(defaultValue = "0")
    private String userAllBugsSince;
    @DatabaseField(defaultValue = "0")
    private String pointMallMax;
    @DatabaseField(defaultValue = "0")
    private String myTaskMax;
    @DatabaseField(defaultValue = "0")
    private String userAllBugsMax;
    @DatabaseField(defaultValue = "0")
    private String publicTaskSince;
    @DatabaseField(defaultValue = "0")
    private String publicTaskMax;
    // 做完或者正在做的任务
    @DatabaseField(defaultValue = "0")
    private int doneTask;
    /**
     * pointRecord is an int. Its name matches the point field on PersonalSortedData, but nothing
     * here copies one into the other.
     */
    @DatabaseField(defaultValue = "0")
    private int pointRecord;

    /**
     * workingTask is a primitive int like doneTask, so an unset value reads 0.
     */
    @DatabaseField(defaultValue = "0")
    private int workingTask;
    // 个人信息
    @DatabaseField(canBeNull = true)
    private String contactQQ;
    @DatabaseField(canBeNull = true)
    private String contactAddress;
    @DatabaseField(canBeNull = true)
    private String userName;
    @DatabaseField(canBeNull = true)
    private String contactMobilePhone;
    // 个人信息
    @DatabaseField(canBeNull = true)
    private String userType;
    @DatabaseField(canBeNull = true)
    private String nickName;
    /**
     * rank is a primitive int, so canBeNull cannot produce null here, and an unset rank reads 0.
     */
    @DatabaseField(canBeNull = true)
    private int rank;
    @DatabaseField(canBeNull = true)
    private String regSRC;
    // token
    @DatabaseField(canBeNull = true)
    private double tokenExpireTime;
    /**
     * tokenValue is stored as a plain column on the row, next to the contact fields.
     */
    @DatabaseField(canBeNull = true)
    private String tokenValue;
    @DatabaseField(canBeNull = true)
    private double tokenCreateTime;

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactMobilePhone() {
        return contactMobilePhone;
    }

    public String getContactQQ() {
        return contactQQ;
    }

    public int getDoneTask() {
        return doneTask;
    }

    public String getMyTaskMax() {
        return myTaskMax;
    }

    public String getMyTaskSince() {
        return myTaskSince;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPointMallMax() {
        return pointMallMax;
    }

    public String getPointMallSince() {
        return pointMallSince;
    }

    public int getPointRecord() {
        return pointRecord;
    }

    public String getPublicTaskMax() {
        return publicTaskMax;
    }

    public String getPublicTaskSince() {
        return publicTaskSince;
    }

    public int getRank() {
        return rank;
    }

    public String getRegSRC() {
        return regSRC;
    }

    public double getTokenCreateTime() {
        return tokenCreateTime;
    }

    public double getTokenExpireTime() {
        return tokenExpireTime;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public String getUserAllBugsMax() {
        return userAllBugsMax;
    }

    public String getUserAllBugsSince() {
        return userAllBugsSince;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public int getWorkingTask() {
        return workingTask;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactMobilePhone(String contactMobilePhone) {
        this.contactMobilePhone = contactMobilePhone;
    }

    public void setContactQQ(String contactQQ) {
        this.contactQQ = contactQQ;
    }

    public void setDoneTask(int doneTask) {
        this.doneTask = doneTask;
    }

    public void setMyTaskMax(String myTaskMax) {
        this.myTaskMax = myTaskMax;
    }

    public void setMyTaskSince(String myTaskSince) {
        this.myTaskSince = myTaskSince;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPointMallMax(String pointMallMax) {
        this.pointMallMax = pointMallMax;
    }

    public void setPointMallSince(String pointMallSince) {
        this.pointMallSince = pointMallSince;
    }

    public void setPointRecord(int pointRecord) {
        this.pointRecord = pointRecord;
    }

    public void setPublicTaskMax(String publicTaskMax) {
        this.publicTaskMax = publicTaskMax;
    }

    public void setPublicTaskSince(String publicTaskSince) {
        this.publicTaskSince = publicTaskSince;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * setReSRC writes the same regSRC field as setRegSRC below, so both setters change one value,
     * and whichever call runs last wins.
     */
    public void setReSRC(String regSRC) {
        this.regSRC = regSRC;
    }

    public void setRegSRC(String regSRC) {
        this.regSRC = regSRC;
    }

    public void setTokenCreateTime(double tokenCreateTime) {
        this.tokenCreateTime = tokenCreateTime;
    }

    public void setTokenExpireTime(double tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setUserAllBugsMax(String userAllBugsMax) {
        this.userAllBugsMax = userAllBugsMax;
    }

    public void setUserAllBugsSince(String userAllBugsSince) {
        this.userAllBugsSince = userAllBugsSince;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setWorkingTask(int workingTask) {
        this.workingTask = workingTask;
    }

}

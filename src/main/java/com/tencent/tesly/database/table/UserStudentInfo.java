/*
 * Holds one row of per-user student figures keyed by userId for ORMLite. Unlike the other table
 * classes here, it doesn't extend BaseDaoEnabled, so it can't save itself and has to be written
 * and read through a Dao. Every int field reads 0 until it is set.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;

public class UserStudentInfo {

    @DatabaseField(id = true)
    private String userId;

    @DatabaseField
    private int studentNum;

    @DatabaseField
    private int studentGoldCoin;

    @DatabaseField
    private int studentNumRank;

    /**
     * Both rank fields are stored next to the counts they rank. Nothing in this class keeps them
     * in step when studentNum or studentGoldCoin changes.
     */
    @DatabaseField
    private int studentGoldCoinRank;

    @DatabaseField
    private String studentPlan;

    public String getStudentPlan() {
        return studentPlan;
    }

    public void setStudentPlan(String studentPlan) {
        this.studentPlan = studentPlan;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getStudentGoldCoin() {
        return studentGoldCoin;
    }

    public void setStudentGoldCoin(int studentGoldCoin) {
        this.studentGoldCoin = studentGoldCoin;
    }

    public int getStudentNumRank() {
        return studentNumRank;
    }

    public void setStudentNumRank(int studentNumRank) {
        this.studentNumRank = studentNumRank;
    }

    public int getStudentGoldCoinRank() {
        return studentGoldCoinRank;
    }

    public void setStudentGoldCoinRank(int studentGoldCoinRank) {
        this.studentGoldCoinRank = studentGoldCoinRank;
    }
}

/*
 * ORMLite row holding one user's achievement summary, keyed by user id. It has several int
 * counters and scores, a nickname, an avatar and a VIP level. Extending BaseDaoEnabled with a
 * String id lets an instance save or refresh itself once a DAO is attached. Values are only stored
 * and returned; nothing here computes them.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MyAchievement extends BaseDaoEnabled<MyAchievement, String> {
    /**
     * Every int column starts at 0 on a new object, so an unset counter cannot be told apart from
     * a real zero.
     */
    @DatabaseField
    private int rank;

    @DatabaseField
    private int studentNum;

    @DatabaseField
    private int likedNum;

    @DatabaseField
    private int taskNum;

    @DatabaseField
    private String nickName;

    /**
     * restScore and historyScore are separate columns, and nothing here derives one from the
     * other.
     */
    @DatabaseField
    private int restScore;

    /**
     * Primary key, declared after several other columns; ORMLite finds it by id = true, not by its
     * position.
     */
    @DatabaseField(id = true)
    private String userId;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private int vipLevel;

    @DatabaseField
    private int historyScore;

    @DatabaseField
    private int exchangeTime;

    @DatabaseField
    private int winningTime;

    @DatabaseField
    private int completedBug;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRestScore() {
        return restScore;
    }

    public void setRestScore(int restScore) {
        this.restScore = restScore;
    }

    public int getCompletedBug() {
        return completedBug;
    }

    public void setCompletedBug(int completedBug) {
        this.completedBug = completedBug;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getHistoryScore() {
        return historyScore;
    }

    public void setHistoryScore(int historyScore) {
        this.historyScore = historyScore;
    }

    public int getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(int exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public int getWinningTime() {
        return winningTime;
    }

    public void setWinningTime(int winningTime) {
        this.winningTime = winningTime;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    /**
     * Lists nine of the thirteen fields and leaves out rank, taskNum, nickName and restScore, so
     * text built from it does not show those four.
     */
    @Override
    public String toString() {
        return "MyAchievement{" +
                "userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", vipLevel=" + vipLevel +
                ", historyScore=" + historyScore +
                ", exchangeTime=" + exchangeTime +
                ", winningTime=" + winningTime +
                ", studentNum=" + studentNum +
                ", likedNum=" + likedNum +
                ", completedBug=" + completedBug +
                '}';
    }
}

package com.tencent.tesly.achievement.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the achievement page shows of a user: name, avatar, VIP level with the points of this and
 * the next level and the user's experience, and the achievement tiles. Handed to the share page,
 * so it is Serializable.
 */
public class AchievementResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;
    private String avater;
    private int vipLevel;
    private int experience;
    private int levelPoint;
    private int nextLevelPoint;
    private ArrayList<AchievementBean> datas;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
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

    public ArrayList<AchievementBean> getDatas() {
        return datas;
    }

    /**
     * Keeps a copy of the tiles (null stays null).
     */
    public void setDatas(List<AchievementBean> datas) {
        this.datas = datas == null ? null : new ArrayList<AchievementBean>(datas);
    }

    @Override
    public String toString() {
        return "AchievementResult{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avater='" + avater + '\'' +
                ", vipLevel=" + vipLevel +
                ", experience=" + experience +
                ", levelPoint=" + levelPoint +
                ", nextLevelPoint=" + nextLevelPoint +
                ", datas=" + datas +
                '}';
    }
}

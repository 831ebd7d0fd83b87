/*
 * One entry of the user points ranking, with nickname, openid, image string and point count.
 * Entries carry no rank position of their own, so any order comes from the list that holds them.
 */
package com.tencent.tesly.response;

/**
 * <PersonalSortedData:用户积分排行榜信息>
 */
public class PersonalSortedData {
    private String nickname;
    private String openid;
    private String userImage;
    /**
     * pointRecord is an int that reads 0 when unset. Its name matches the UserData column, but
     * nothing here links the two.
     */
    private int pointRecord;

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public int getPointRecord() {
        return pointRecord;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPointRecord(int pointRecord) {
        this.pointRecord = pointRecord;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

}

/*
 * Holds one student entry from a server list, filled by Gson from the JSON keys of the same names;
 * it has no status fields and no logic beyond its accessors.
 */
package com.tencent.tesly.api.response;

/**
 * One student of the user: who, since when (time), and the likes.
 */
public class MyStudentsInfo {
    private String openid;
    private String nickname;
    private String userImage;
    /**
     * time is kept as a raw string; nothing here parses it.
     */
    private String time;
    /**
     * likeNum and like change independently, so code that toggles like must also adjust likeNum or
     * the shown count drifts.
     */
    private int likeNum;
    private boolean like;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    @Override
    public String toString() {
        // Lists all six fields for logs; the strings are quoted, and a null one prints as 'null'.
        return "MyStudentsInfo{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userImage='" + userImage + '\'' +
                ", time='" + time + '\'' +
                ", likeNum=" + likeNum +
                ", like=" + like +
                '}';
    }
}

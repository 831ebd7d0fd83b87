/*
 * ORMLite row for one entry in a points ranking, keyed by a unique string id. It holds an open id,
 * task points, a nickname, an image, a rank type, a like count, a rank position and a liked flag.
 * Column defaults are given as strings in the annotations. Extending BaseDaoEnabled lets an
 * instance save itself once a DAO is attached.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class PointSortedData extends BaseDaoEnabled<PointSortedData, String> {
    /** 表里的唯一id */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(defaultValue = "")
    private String openid;
    /**
     * The int columns default to 0 in the annotation, the same value a new Java object already
     * holds.
     */
    @DatabaseField(defaultValue = "0")
    private int taskPoint;
    /**
     * The Java field starts as null until setFriendsNickname is called, whatever default the
     * column declares.
     */
    @DatabaseField(defaultValue = "null")
    private String friendsNickname;
    @DatabaseField(defaultValue = "null")
    private String userImage;
    @DatabaseField(defaultValue = "0")
    private int rankType;
    @DatabaseField(defaultValue = "0")
    private int likeNum;
    @DatabaseField(defaultValue = "0")
    private int rankNum;//排名
    /**
     * Boolean column with default false; read it through isLike rather than a getLike method.
     */
    @DatabaseField(defaultValue = "false")
    private boolean like;

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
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

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getTaskPoint() {
        return taskPoint;
    }

    public void setTaskPoint(int taskPoint) {
        this.taskPoint = taskPoint;
    }

    public String getFriendsNickname() {
        return friendsNickname;
    }

    public void setFriendsNickname(String friendsNickname) {
        this.friendsNickname = friendsNickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Prints eight of the nine fields and leaves out rankNum, so the text does not show the rank
     * position.
     */
    @Override
    public String toString() {
        return "PointSortedData{" +
                "id='" + id + '\'' +
                ", openid='" + openid + '\'' +
                ", taskPoint=" + taskPoint +
                ", friendsNickname='" + friendsNickname + '\'' +
                ", userImage='" + userImage + '\'' +
                ", rankType=" + rankType +
                ", likeNum=" + likeNum +
                ", like=" + like +
                '}';
    }
}

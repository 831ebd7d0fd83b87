/*
 * Adds three ORMLite columns to the fields inherited from the model class; this class declares no
 * key of its own.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored golden bug (key bug_id) with its reporter's id and its likes.
 */
@DatabaseTable
public class GoldenBugsData extends com.tencent.tesly.model.GoldenBugsData {
    @DatabaseField(canBeNull = true)
    private String userId;
    /**
     * An int, so 0 until set; nothing here keeps it in step with like.
     */
    @DatabaseField
    private int likeNum;
    /**
     * A boolean column, false until set.
     */
    @DatabaseField
    private boolean like;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        // The parent's text comes first, then these three columns.
        return super.toString() + "GoldenBugsData{" +
                "userId=" + userId +
                ", likeNum=" + likeNum +
                ", like=" + like +
                '}';
    }
}

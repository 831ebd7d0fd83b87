/*
 * Extends the ranking entry of com.tencent.tesly.response with a like count and a like flag. It
 * shares its simple name with its superclass, so the superclass is named by its full package;
 * importing it would clash with this declaration.
 */
package com.tencent.tesly.api.response;

/**
 * One entry of the points ranking, with its likes.
 */
public class PersonalSortedData extends com.tencent.tesly.response.PersonalSortedData {
    private int likeNum;
    private boolean like;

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
        // Appends the two like fields after the superclass's own text.
        return super.toString() + "PersonalSortedData{" +
                "likeNum=" + likeNum +
                ", like=" + like +
                '}';
    }
}

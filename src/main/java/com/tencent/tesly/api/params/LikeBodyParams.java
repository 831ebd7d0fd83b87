/*
 * Plain value object for a like action, holding who likes, who is liked, an extra field, a count
 * and a type. Unlike LikeParams, it builds no RequestParams.
 */
package com.tencent.tesly.api.params;

public class LikeBodyParams {
    /**
     * If this object is serialized with Gson's defaults, these snake_case field names become the
     * JSON keys exactly as written.
     */
    private String user_id;
    private String like_id;
    private String other;
    private int like;
    private int like_type;

    public LikeBodyParams(String user_id, String like_id, String other, int like, int like_type) {
        this.user_id = user_id;
        this.like_id = like_id;
        this.other = other;
        this.like = like;
        this.like_type = like_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLike_id() {
        return like_id;
    }

    public void setLike_id(String like_id) {
        this.like_id = like_id;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLike_type() {
        return like_type;
    }

    public void setLike_type(int like_type) {
        this.like_type = like_type;
    }

    /**
     * The string fields are quoted, so a null prints as 'null' inside quotes while an empty string
     * prints as ''.
     */
    @Override
    public String toString() {
        return "LikeBodyParams{" +
                "user_id='" + user_id + '\'' +
                ", like_id='" + like_id + '\'' +
                ", other='" + other + '\'' +
                ", like=" + like +
                ", like_type=" + like_type +
                '}';
    }
}

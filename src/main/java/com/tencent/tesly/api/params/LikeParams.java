/*
 * Form-style like request: each setter stores its value under a snake_case key, so the server
 * receives user_id, like_id, like, like_type and other.
 */
package com.tencent.tesly.api.params;

/**
 * Like请求参数
 */
public class LikeParams extends BaseRequestParams {
    private String userId = "user_id";//				点赞者
    private String likeId = "like_id";//				被赞者
    private String like = "like";//				点赞数
    private String likeType = "like_type";//			点赞类型
    private String other = "other";


    public void setUserId(String uin) {
        addParams(userId, uin);
    }

    public void setLikeId(String like_id) {
        addParams(likeId, like_id);
    }

    /**
     * The int setters always store their value, zero included, while null strings are skipped.
     */
    public void setLike(int like) {
        addParams(this.like, like);
    }

    public void setLikeType(int likeType) {
        addParams(this.likeType, likeType);
    }

    public void setOther(String other) {
        addParams(this.other, other);
    }

}

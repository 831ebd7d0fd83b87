/*
 * Sends the user ID under the key userId through the inherited paramsPut.
 */
package com.tencent.tesly.api.params;

/**
 * 拉取个人成绩请求参数
 */
public class GetAchievementParams extends BaseRequestSortParams {
    private String userId = "userId";

    public void setUserId(String userId) {
        paramsPut(this.userId, userId);
    }
}

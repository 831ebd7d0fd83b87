/*
 * Sends the user's ID under the key uin, not user_id.
 */
package com.tencent.tesly.api.params;

/**
 * 抽奖一次请求参数
 */
public class LuckyDrawOnceParams extends BaseRequestParams {
    private String userId = "uin";

    public void setUserId(String uin) {
        addParams(userId, uin);
    }

}

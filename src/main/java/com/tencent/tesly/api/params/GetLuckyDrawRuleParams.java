/*
 * Sends the user ID under the key user_id; the token setter is inherited.
 */
package com.tencent.tesly.api.params;

public class GetLuckyDrawRuleParams extends BaseRequestParams {
    private String userId = "user_id";

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }
}

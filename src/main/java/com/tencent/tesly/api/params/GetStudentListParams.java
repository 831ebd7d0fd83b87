/*
 * Sends the user ID under the key openid, not userId.
 */
package com.tencent.tesly.api.params;

public class GetStudentListParams extends BaseRequestParams {
    private String userId = "openid";

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }
}

/*
 * Bulletin query parameters under the keys request_type, pushType and userId; the two int setters
 * always store their value, zero included, while a null user ID is skipped.
 */
package com.tencent.tesly.api.params;

/**
 * 获取公告请求参数
 */
public class GetBulletinsParams extends BaseRequestParams {
    private String requestType = "request_type";
    private String pushType = "pushType";
    private String userId = "userId";

    public void setRequestType(int requestType) {
        addParams(this.requestType, requestType);
    }

    public void setPushType(int pushType) {
        addParams(this.pushType, pushType);
    }

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }

}

/*
 * Message fetch parameters, each stored through the inherited paramsPut under the key name held in
 * its field.
 */
package com.tencent.tesly.api.params;

/**
 * 获取老师留言
 */
public class TeachGetMessageParams extends BaseRequestSortParams {
    private String userId = "userId";       //				用户ID
    private String since = "since";                 //					起始时间戳

    private String max = "max";       //			最大时间戳
    private String count = "count";                 //			获取指定的条数
    private String toUserId = "toUserId";                 //			接收者


    public void setToUserId(String toUserId) {
        paramsPut(this.toUserId, toUserId);
    }


    public void setUserId(String userId) {
        paramsPut(this.userId, userId);
    }

    /**
     * since and max are passed as strings, so the caller formats the timestamps; only count is
     * passed as an int.
     */
    public void setSince(String since) {
        paramsPut(this.since, since);
    }

    public void setMax(String max) {
        paramsPut(this.max, max);
    }

    public void setCount(int count) {
        paramsPut(this.count, count);
    }


}

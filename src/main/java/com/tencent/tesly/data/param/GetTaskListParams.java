/*
 * Builds task-list query parameters; each field holds the key name, and the matching setter stores
 * the value under it. Every value, including count and page, is passed as a string, and a null
 * value is skipped without an error.
 */
package com.tencent.tesly.data.param;

public class GetTaskListParams extends BaseOkParams {
    private String mOpenId = "openid";
    private String mUserId = "userid";
    private String count = "count";
    private String page = "page";
    private String since = "since";
    private String max = "max";
    private String imei = "imei";
    private String serial = "serial";

    public GetTaskListParams(){

    }

    public void setmOpenId(String mOpenId) {
        addParams(this.mOpenId, mOpenId);
    }

    public void setmUserId(String mUserId) {
        addParams(this.mUserId, mUserId);
    }

    public void setCount(String count) {
        addParams(this.count, count);
    }

    public void setPage(String page) {
        addParams(this.page, page);
    }

    public void setSince(String since) {
        addParams(this.since, since);
    }

    public void setMax(String max) {
        addParams(this.max, max);
    }

    public void setImei(String imei) {
        addParams(this.imei, imei);
    }

    public void setSerial(String serial) {
        addParams(this.serial, serial);
    }


}

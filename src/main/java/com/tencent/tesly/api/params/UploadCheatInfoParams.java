/*
 * Reports a user with device identifiers by storing user_id, imei and serial through the addParams
 * inherited from BaseOkParams; each setter writes only its own key.
 */
package com.tencent.tesly.api.params;

import com.tencent.tesly.data.param.BaseOkParams;

/**
 * 上传作弊信息请求参数
 */
public class UploadCheatInfoParams extends BaseOkParams {
    private String userId = "user_id";
    private String imei = "imei";
    private String serial = "serial";

    public void setImei(String imei) {
        addParams(this.imei, imei);
    }

    public void setSerial(String serial) {
        addParams(this.serial, serial);
    }

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }
}

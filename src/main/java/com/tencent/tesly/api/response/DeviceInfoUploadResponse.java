package com.tencent.tesly.api.response;

/**
 * Answer to the device info report: result true = stored, msg tells why not.
 */
public class DeviceInfoUploadResponse {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "DeviceInfoUploadResponse{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}

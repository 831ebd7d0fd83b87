/*
 * Holds the result of the daily-active report next to the status fields inherited from
 * BaseResponse; this result is a separate value from ret and code.
 */
package com.tencent.tesly.api.response;

/**
 * Answer to the daily-active report; result 0 = stored.
 */
public class DauUploadResponse extends BaseResponse {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return super.toString() + "DauUploadResponse{" +
                "result=" + result +
                '}';
    }
}

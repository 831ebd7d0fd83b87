package com.tencent.tesly.api.response;

/**
 * Answer to re-posting a bug to the forum: result 0 = posted, -1 = failed (see msg).
 */
public class ReSendBugResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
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
        return "ReSendBugResponse{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}

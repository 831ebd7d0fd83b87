package com.tencent.tesly.api.response;

/**
 * The status fields every server answer carries: ret (0 = success, the login checks read its
 * negative codes), code (used by the operation endpoints instead of ret), msg and errorInfo.
 * Subclasses add their data and are filled by Gson from the JSON names below.
 */
public class BaseResponse {
    private int ret;
    private int code;
    private String msg;
    private String errorInfo;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The server's error text; falls back to msg when the answer carries no errorInfo.
     */
    public String getErrorInfo() {
        return errorInfo != null ? errorInfo : msg;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "ret=" + ret +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}

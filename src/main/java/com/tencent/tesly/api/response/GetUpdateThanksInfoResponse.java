/*
 * Holds an error text and type plus a list of thank-you entries, each a
 * GetUpdateThanksInfoResponseThanksUserInfo; the accessors only store and return.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class GetUpdateThanksInfoResponse {

    private String errorInfo;
    private int errorType;
    /**
     * Stays null until set, so callers iterating it must check first; errorType beside it defaults
     * to 0.
     */
    private ArrayList<GetUpdateThanksInfoResponseThanksUserInfo> thanks_list;

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public ArrayList<GetUpdateThanksInfoResponseThanksUserInfo> getThanks_list() {
        return thanks_list;
    }

    public void setThanks_list(ArrayList<GetUpdateThanksInfoResponseThanksUserInfo> thanks_list) {
        this.thanks_list = thanks_list;
    }
}

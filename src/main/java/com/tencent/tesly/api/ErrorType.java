/*
 * Holds the integer result codes returned by the server and their user-facing descriptions.
 * getErrorDesc maps a code to text, and dealWithError shows that text as a short toast. Several
 * names share one value: ERROR_OK and ERROR_0 are 0, ERROR_N1 and ERROR_1 are -1, and ERROR_N3 and
 * ERROR_3 are -3. Because of this, the switch can list only one name of each pair.
 */
package com.tencent.tesly.api;

import android.content.Context;

import com.tencent.tesly.util.ToastUtils;

/**
 * description:服务端错误类型<br>
 */
public class ErrorType {
    /**
     * 返回码
     */
    public static final int ERROR_OK = 0;

    /**
     * 成功
     */
    public static final int ERROR_0 = 0;
    /**
     * 输入参数错误
     */
    public static final int ERROR_N1 = -1;
    /**
     * Same value as ERROR_N1.
     */
    public static final int ERROR_1 = -1;
    /**
     * No case in getErrorDesc, so this code gets the default text.
     */
    public static final int ERROR_N14 = -14;
    /**
     * 服务器处理异常
     */
    public static final int ERROR_2 = -2;
    /**
     * token验证错误
     */
    public static final int ERROR_N3 = -3;
    public static final int ERROR_3 = -3;

    /**
     * 找不到该用户
     */
    public static final int ERROR_4 = -4;
    /**
     * 未知异常
     */
    public static final int ERROR_5 = -5;
    /**
     * Not handled by getErrorDesc, so this code also gets the default text.
     */
    public static final int ERROR_N16_KEY_OUTTIME = -16;
    public static final int ERROR_6 = -6;

    public static final int ERROR_255 = 255;
    public static final int ERROR_200 = 200;
    public static final int ERROR_UNBIND_PHONE = 200002;
    public static final int ERROR_15 = -15;

    public static final String ERROR_DESC_0 = "请求成功";
    public static final String ERROR_DESC_1 = "请求失败，输入参数错误";
    public static final String ERROR_DESC_2 = "请求失败，服务器处理异常";
    public static final String ERROR_DESC_3 = "请求失败，token验证错误";
    public static final String ERROR_DESC_4 = "请求失败，找不到该用户";
    public static final String ERROR_DESC_5 = "请求失败，未知异常";
    public static final String ERROR_DESC_6 = "哎呀，服务器返回了不知道什么鸟东西";

    /**
     * Unlisted codes keep the initial text, which equals ERROR_DESC_6. For example, -3 gives
     * ERROR_DESC_3, while 255 or 200002 give the default.
     */
    public static String getErrorDesc(int errorCode) {
        String errorDesc = "哎呀，服务器返回了不知道什么鸟东西";
        switch (errorCode) {
            case ERROR_0:
                errorDesc = ERROR_DESC_0;
                break;
            case ERROR_N1:
                errorDesc = ERROR_DESC_1;
                break;
            case ERROR_2:
                errorDesc = ERROR_DESC_2;
                break;
            case ERROR_N3:
                errorDesc = ERROR_DESC_3;
                break;
            case ERROR_4:
                errorDesc = ERROR_DESC_4;
                break;
            case ERROR_5:
                errorDesc = ERROR_DESC_5;
                break;
            case ERROR_6:
                errorDesc = ERROR_DESC_6;
                break;
        }
        return errorDesc;
    }

    public static void dealWithError(Context context, int errorCode) {
        ToastUtils.showShortToast(context, getErrorDesc(errorCode));
    }

}

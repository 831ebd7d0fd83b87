/*
 * Status code strings the coverage server returns, kept as constants.
 */
package com.tencent.tesly.coverage;

/**
 * 覆盖率服务器返回的错误码
 */

public class CoverageServerStateType {

    public static final String errorType200 = "200";
    public static final String errorType400 = "400";
    public static final String errorType403 = "403";
    public static final String errorType500 = "500";
}

/*
 * Static login settings: the app version string, the numeric app ids sent to the login SDK, and an
 * expiry interval.
 */
package com.tencent.tesly.account;

public class AppConfig {

    public static String appVersion = "1.0.0";
    public static final long appid = 1600000117;
    public static final long subAppid = 1;
    public static final long openappid = 101000001;

    public static final int expired_interval = 86400;// 单位 秒
}

/*
 * Shared, mutable version string: LoginActivity overwrites it at startup and passes it to quick
 * login.
 */
package com.tencent.tesly.account;

public class AppVersion {
    public static String version = "1.0.0";
}

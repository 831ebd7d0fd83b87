/*
 * Integer codes for a network check: 0 means the network is usable, 1 means a connection problem,
 * and 2 means a non-WiFi network that may cost data.
 */
package com.tencent.tesly.feedback.model;

public class CheckNetworkResult {
    public static final int OK = 0; // 网络OK

    public static final int ERROR = 1; // 请检查您的网络设置

    public static final int NOT_WIFI = 2; // 使用非WiFi网络可能会产生流量费用
}

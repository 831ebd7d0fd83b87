/*
 * Describes the device's current connection as text and answers yes/no connectivity questions.
 * getNetworkDesc calls getNetworkGeneration, which reads the active network through
 * getNetworkTypeCode, reduces the raw type to an internal code in classifyNetworkType, and maps
 * that code to a label. For anything but Wi-Fi, getNetworkDesc prefixes the carrier name from
 * getProvider. The boolean checks read Bugly's DeviceHelper network map instead, and the last
 * three public methods only delegate to earlier ones.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.bugly.sdk.helper.DeviceHelper;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * @description 网络工具类
 */
public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getName();
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Must stay equal to the label getNetworkGeneration returns for code -101, because
     * getNetworkDesc tests the generation against it with equals.
     */
    public static String WIFI_TYPE = "wifi";

    public NetworkUtil() {
    }

    /**
     * @param context 上下文对象
     * @return 网络描述
     */
    public static String getNetworkDesc(Context context) {
        String desc;
        String type = getNetworkGeneration(context);
        // Wi-Fi yields just wifi; every other state, including no connection, is prefixed with the
        // carrier, e.g. 中国移动 and 4G give 中国移动_4G.
        if (WIFI_TYPE.equals(type)) {
            desc = WIFI_TYPE;
        } else {
            String provider = getProvider(context);
            desc = provider + "_" + type;
        }
        return desc;
    }

    /**
     * @param context 上下文对象
     * @return 运营商信息
     */
    public static String getProvider(Context context) {
        // Remains the result when neither the subscriber ID nor the SIM operator matches a listed
        // code, and when any exception is caught.
        String provider = "未知"; // 模拟器上测不出结果就用这个
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // getSubscriberId needs phone-state permission and can throw SecurityException, in
            // which case the catch below keeps the default provider.
            String imsi = telephonyManager.getSubscriberId();
            Log.v("tag", "getProvider.IMSI:" + imsi);

            if (imsi == null) {
                // 5 is TelephonyManager.SIM_STATE_READY, so the operator code is only consulted
                // for a ready SIM.
                if (5 == telephonyManager.getSimState()) {
                    String operator = telephonyManager.getSimOperator();
                    Log.v("tag", "getProvider.operator:" + operator);
                    if (operator != null) {
                        // The SIM operator string is compared whole, while the subscriber-ID
                        // branch below checks only its first five characters, since that ID is
                        // longer than these codes.
                        if (operator.equals("46000")
                                || operator.equals("46002")
                                || operator.equals("46007")) {
                            // 中国移动
                            provider = "中国移动";
                        } else if (operator.equals("46001")) {
                            // 中国联通
                            provider = "中国联通";
                        } else if (operator.equals("46003")) {
                            // 中国电信
                            provider = "中国电信";
                        }
                    }
                }
            } else { // 如果获取到getSubscriberId 就可以判断是哪个网络
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    // 中国移动
                    provider = "中国移动";
                } else if (imsi.startsWith("46001")) {
                    // 中国联通
                    provider = "中国联通";
                } else if (imsi.startsWith("46003")) {
                    // 中国电信
                    provider = "中国电信";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return provider;
    }

    public static String getNetworkGeneration(Context context) {
        int networkType = getNetworkTypeCode(context);
        String generation;
        // Labels the internal codes: -1 none, -101 Wi-Fi, 1 to 3 for 2G to 4G; 0, meaning a mobile
        // type with no case, falls to the default 未知.
        switch (networkType) {
            case -1:
                generation = "无";
                break;
            case -101:
                generation = "wifi";
                break;
            case 1:
                generation = "2G";
                break;
            case 2:
                generation = "3G";
                break;
            case 3:
                generation = "4G";
                break;
            default:
                generation = "未知";
        }

        return generation;
    }

    private static int getNetworkTypeCode(Context context) {
        // Stays 0 for a connected network that is neither Wi-Fi nor mobile, and when an exception
        // is caught.
        int networkType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // An absent, unavailable or disconnected network becomes -1 before its type is
            // examined.
            if (info == null || !info.isAvailable() || !info.isConnected()) {
                networkType = -1;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // Both -101 and -1 are negative, outside TelephonyManager's non-negative network
                // types, so classifyNetworkType can pass them through without clashing.
                networkType = -101;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Raw TelephonyManager type such as NETWORK_TYPE_LTE, which classifyNetworkType
                // turns into 3.
                networkType = telephonyManager.getNetworkType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classifyNetworkType(networkType);
    }

    /**
     * @param NetworkType 网络类型
     * @return 网络类型
     */
    private static int classifyNetworkType(int NetworkType) {
        // Any value without a case leaves 0, which getNetworkGeneration reports as unknown.
        int type = 0;
        switch (NetworkType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G
                type = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G
            case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
            // UMTS
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
                type = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS://2G
            case TelephonyManager.NETWORK_TYPE_EDGE://2G
            case TelephonyManager.NETWORK_TYPE_CDMA://2G
            case TelephonyManager.NETWORK_TYPE_1xRTT://2G
            case TelephonyManager.NETWORK_TYPE_IDEN://2G
                type = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE://4G
                type = 3;
                break;
            case -101:// wifi
                type = -101;
                break;
            case -1:// 无网络
                type = -1;
                break;
            case 0:// 未知
                break;
        }
        return type;
    }

    /**
     * 判断网络是否OK
     */
    public static boolean isNetworkOk(Context context) {
        boolean isOK = false;
        try {
            Map<String, String> network_info = DeviceHelper.getNetworkInfo(context);
            // A null map from DeviceHelper counts as connected, while an exception counts as not
            // connected.
            if (network_info == null) {
                return true;
            }
            String state = network_info.get("network_state");
            // network_state must be exactly the string true; a missing key or any other value
            // gives false.
            if (state != null && state.equals("true")) {
                isOK = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * 判断Wifi是否OK
     */
    public static boolean isWifiConnected(Context context) {
        Map<String, String> networkInfo = DeviceHelper.getNetworkInfo(context);
        // Unlike isNetworkOk, a null map here gives false, and an exception from DeviceHelper is
        // not caught.
        String value = networkInfo == null ? null : networkInfo.get("wifi_state");
        return value != null && value.equals("true");
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkOk(context);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifiConnected(context);
    }

    public static String getNetworkType(Context context) {
        return getNetworkDesc(context);
    }
}

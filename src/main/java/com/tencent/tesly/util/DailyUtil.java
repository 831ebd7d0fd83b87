package com.tencent.tesly.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tesly.api.response.DeviceInfoUploadResponse;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.model.CommonVar;
import com.tencent.tesly.service.LocListenerNew;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

public class DailyUtil {

    private static final String LOG_TAG = DailyUtil.class.getSimpleName();
    private static Timer timer;
    private static TencentLocationManager locationManager;
    private static LocListenerNew locListenerNew;
    //配置请求参数，可设置定位请求周期。
    private static int LBS_INTERVAL = 500;
    // 开始定位后等待多久再上传设备信息
    private static int LBS_WAIT_TIME = 1500;
    // 腾讯定位请求间隔时间3秒多后停止定位请求
    private static int LBS_CLOSE_TIME = 3000;

    /**
     * Registers for location updates, then after LBS_WAIT_TIME (1500 ms) gathers and uploads
     * device info on the context's main looper. Location updates stop LBS_CLOSE_TIME (3000 ms)
     * after that, about 4.5 s after start.
     */
    public static void start(final Context context) {
        getLocation(context);
        final Handler handler = new Handler(context.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postData(context);
            }
        }, LBS_WAIT_TIME);

    }

    public static void stop() {
        if (timer != null) timer.cancel();
    }

    public static void postData(final Context context) {

        Map<String, String> telephonyInfo = null;
        try {
            // If reading telephony info fails, an empty map is used instead. Its fields then read
            // as null, and imei falls back to "unknown".
            telephonyInfo = DeviceHelper.getTelephonyInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
            telephonyInfo = new HashMap<String, String>();
        }
        Map<String, String> hardwareInfo = DeviceHelper.getHardwareInfo(context);
        Map<String, String> networkInfo = DeviceHelper.getNetworkInfo(context);
        Map<String, String> buildInfo = DeviceHelper.getBuildInfo();
        Map<String, String> romInfo = DeviceHelper.getRomInfo();
        Map<String, String> wifiInfo = DeviceHelper.getWifiInfo(context, null);
        String product = buildInfo.get("build_product");

        String serialNum = buildInfo.get("build_serial");
        String rom_type = romInfo.get("rom_type");
        // An unrecognised ROM whose product name starts with "qrom" is reported as "tos".
        if (rom_type != null && rom_type.equals("unknown") && product != null && product.startsWith("qrom")) {
            rom_type = "tos";
        }

        final String android_version = buildInfo.get("build_version_release");
        String imei = telephonyInfo.get("telephony_device_id");
        LogU.d(LOG_TAG, "imei is:" + imei);
        final String imei_sv = telephonyInfo.get("telephony_software_version");
        final String manufacture = buildInfo.get("build_manufacturer");
        final String name = buildInfo.get("build_model");
        final String buildManufacturerVersion = buildInfo.get("build_manufacturer_version");

        final String resolution = hardwareInfo.get("hardware_display_resolution");
        final String arm = buildInfo.get("build_cpu_abi");
        final String cpu_frequency = hardwareInfo.get("hardware_cpu");
        final String memory = hardwareInfo.get("hardware_ram_total");
        final String sim = telephonyInfo.get("telephony_sim_serial_no");
        final String bb_version = DeviceHelper.getBbVersion();
        final String core_version = DeviceHelper.getKernel();
        final String system_version = buildInfo.get("build_display");
        final String wifi_mac_address = networkInfo.get("wifi_mac_address");
        final String isAppRooted = String.valueOf(ShellUtil.isAppRooted(false));
        final String accRoot = String.valueOf(ShellUtil.isAppRooted(true));
        final String openid = SettingUtil.getQqOpenID(context);
        final String wifiName = wifiInfo.get("wifi_ssid");
        final String network_operator = telephonyInfo.get("telephony_network_operator");
        final String city = SettingsUtils.getInstance().getLocationCity(context);
        final String province = SettingsUtils.getInstance().getLocationProvince(context);
        final String location = SettingsUtils.getInstance().getLocationLocation(context);
        final String locationTencent = SettingsUtils.getInstance().getLocationLocationTencent(context);

        final String build_ver_inc = buildInfo.get("build_version_incremental");
        final String build_fingerprint = buildInfo.get("build_fingerprint");

        // Keys are kept in collation order, not insertion order. Values may be null.
        final TreeMap<String, String> params = getTreeMap();
        if (TextUtils.isEmpty(serialNum)) {
            serialNum = "unknown";
        }
        params.put("serial_num", serialNum);
        params.put("asset_num", "none");
        params.put("rom_type", rom_type);
        params.put("build_product", product);
        params.put("android_version", android_version);
        // imei 没有则给出默认值
        if (TextUtils.isEmpty(imei)) {
            imei = "unknown";
        }
        params.put("imei", imei);
        params.put("imei_sv", imei_sv);
        params.put("manufacturer", manufacture);
        params.put("name", name);
        params.put("screen", "none");
        params.put("resolution", resolution);
        params.put("soc", "none");
        params.put("arm", arm);
        params.put("cpu_frequency", cpu_frequency);
        params.put("memory", memory);
        // A trailing space is appended, so a null serial is sent as the text "null ".
        params.put("sim", sim + " ");
        params.put("bb_version", bb_version);
        params.put("core_version", core_version);
        params.put("system_version", system_version);
        params.put("mac_address", "none");
        params.put("wifi_mac_address", wifi_mac_address);
        params.put("root", isAppRooted);
        params.put("is_app_rooted", accRoot);
        params.put("area", "none");
        params.put("owner", "none");
        params.put("owner_contact", "none");
        params.put("openid", openid);
        params.put("build_manufacturer_version", buildManufacturerVersion);
        if (LogU.IS_DEBUG_LOG) {
            // Debug builds send a fixed SSID in place of the device's own.
            params.put("wifi_ssid", "Example-StaffWiFi");
        } else {
            params.put("wifi_ssid", wifiName);
        }

        params.put("telephony_network_operator", network_operator);
        // 省份
        params.put("province", province);
        // 城市
        params.put("city", city);
        String glRenderer = SettingUtil.getGlRenderer(context);
        String glVendor = SettingUtil.getGlVendor(context);
        // Vendor and renderer are joined with no separator. A missing part shows up as "null".
        params.put("gpu", glVendor + "" + glRenderer);
        params.put("gl_renderer", glRenderer);
        params.put("gl_vendor", glVendor);
        params.put("gl_version", SettingUtil.getGlVersion(context));
        params.put("gl_extensions", SettingUtil.getGlExtensions(context));
        params.put("network_type", NetworkUtil.getNetworkType(context));
        params.put("build_version_incremental", build_ver_inc);
        params.put("build_fingerprint", build_fingerprint);
        params.put("location", location);
        params.put("location_tencent", locationTencent); //腾讯地位信息
        // The upload runs off the calling thread because Android rejects network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogU.d(LOG_TAG, "result:开始上传到服务器");

                final DeviceInfoUploadResponse result = HttpManager.getInstance().getHttpHelper().deviceInfoUploadHmac(context, params);
                if (result != null && result.isResult()) {
                    CommonVar.getInstance().setLastUploadDeviceInfoTime(TimeStampUtil.getNanoTime());
                    MtaUtils.trackCustomEvent(context, "upload_user_info_success");
                    LogU.d(LOG_TAG, "result:" + result.isResult() + ", msg:" + result.getMsg());
                }
                // A non-null response with a false result takes only this failure path.
                if (result == null || !result.isResult()) {
                    MtaUtils.trackCustomEvent(context, "upload_user_info_fail");
                    LogU.e(LOG_TAG, "设备信息上传失败");
                    SettingUtil.setIsBuglyUploadUserData(context, false);
                }
            }
        }).start();


        // new Handler() binds to the calling thread's looper, so postData must run on a thread
        // that has one. It does when posted from start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭定位
                if (locationManager != null && locListenerNew != null) {
                    // Removes the listener stored by the most recent getLocation call.
                    locationManager.removeUpdates(locListenerNew);
                }
            }
        }, LBS_CLOSE_TIME);
    }


    /**
     * 更新地理位置信息
     */

    public static void getLocation(Context context) {
        // Any failure while registering is logged and swallowed, so start still schedules the
        // upload.
        try {
            // 返回码
            int iError = 0;
            //创建TencentLocationRequest实例，并配置定位参数
            TencentLocationRequest request = TencentLocationRequest.create();

            request.setInterval(LBS_INTERVAL);
            request.setRequestLevel(3);

            //注册定位监听器，注意onLocationChanged会被多次调用
            locListenerNew = new LocListenerNew(context);
            //获取定位单例
            locationManager = TencentLocationManager.getInstance(context);
            iError = locationManager.requestLocationUpdates(
                    request, locListenerNew);
            // Only a return code of 0 is logged as a successful registration. Other codes pass
            // without any message.
            if (iError == 0) {
                LogU.d(LOG_TAG, "地图注册成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static TreeMap<String, String> getTreeMap() {
        // The Collator follows the default locale as it is when the map is created.
        final Collator instance = Collator.getInstance();
        TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Keys are compared through their string forms, and a collation key is built for
                // each side on every comparison.
                CollationKey key1 = instance.getCollationKey(o1.toString());
                CollationKey key2 = instance.getCollationKey(o2.toString());
                return key1.compareTo(key2);
            }
        });
        return params;
    }
}

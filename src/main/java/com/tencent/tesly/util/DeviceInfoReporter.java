/*
 * Collects device identity, build, hardware, network, location and graphics details into one
 * key-sorted map and uploads it through StatisticDepository, recording the outcome as stat events.
 * startAndUpload first registers for location updates, then runs the upload on the main thread
 * after uploadDelayMs. The upload in turn schedules removal of those location updates stopDelayMs
 * later. The static locator and locationListener are the shared state linking startLocation to
 * that later removal. A successful response stores the upload time, while a missing or negative
 * response takes the same path as a transport failure.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.tesly.api.response.DeviceInfoUploadResponse;
import com.tencent.tesly.data.StatisticDataSource;
import com.tencent.tesly.data.StatisticDepository;
import com.tencent.tesly.model.CommonVar;
import com.tencent.tesly.service.LocationReceiver;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DeviceInfoReporter {
	private static LocationReceiver locationListener;
	private static com.tencent.map.geolocation.TencentLocationManager locator;
	private static final String TAG = DeviceInfoReporter.class.getSimpleName();
	/**
	 * Interval between location requests, in milliseconds.
	 */
	private static int requestIntervalMs = 500;
	/**
	 * Wait in milliseconds between registering for location updates and building the upload.
	 */
	private static int uploadDelayMs = 1500;
	/**
	 * Time in milliseconds after the upload request is issued before location updates are removed.
	 */
	private static int stopDelayMs = 3000;

	public static void startAndUpload(final Context context) {
		startLocation(context);
		// Bound to the main looper, so the upload runs on the main thread. The plain Handler the
		// upload creates at its end therefore also binds to the main thread.
		Handler handler = new Handler(context.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadDeviceInfo(context);
			}
		}, uploadDelayMs);
	}

	/**
	 * When called directly, the calling thread must have a Looper, since the Handler created at
	 * the end binds to the current thread's looper.
	 */
	public static void uploadDeviceInfo(final Context context) {
		Map<String, String> telephonyInfo;
		try {
			telephonyInfo = DeviceHelper.getTelephonyInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
			// Falling back to an empty map makes every telephony value null, so the IMEI is sent
			// as "unknown".
			telephonyInfo = new HashMap<String, String>();
		}
		Map<String, String> hardwareInfo = DeviceHelper.getHardwareInfo(context);
		Map<String, String> networkInfo = DeviceHelper.getNetworkInfo(context);
		Map<String, String> buildInfo = DeviceHelper.getBuildInfo();
		Map<String, String> romInfo = DeviceHelper.getRomInfo();
		Map<String, String> wifiInfo = DeviceHelper.getWifiInfo(context, null);

		String product = buildInfo.get("build_product");
		String serial = buildInfo.get("build_serial");
		String romType = romInfo.get("rom_type");
		// A ROM reported as "unknown" whose build product starts with "qrom" is sent as "tos"; all
		// other values pass through unchanged.
		if (romType != null && romType.equals("unknown") && product != null && product.startsWith("qrom")) {
			romType = "tos";
		}
		String androidVersion = buildInfo.get("build_version_release");
		String imei = telephonyInfo.get("telephony_device_id");
		TeslyLog.debugLogAlt(TAG, "imei is:" + imei);
		String imeiSv = telephonyInfo.get("telephony_software_version");
		String manufacturer = buildInfo.get("build_manufacturer");
		String model = buildInfo.get("build_model");
		String manufacturerVersion = buildInfo.get("build_manufacturer_version");

		String resolution = hardwareInfo.get("hardware_display_resolution");

		String cpuAbi = buildInfo.get("build_cpu_abi");
		String cpuFrequency = hardwareInfo.get("hardware_cpu");
		String memory = hardwareInfo.get("hardware_ram_total");
		String simSerial = telephonyInfo.get("telephony_sim_serial_no");
		String bbVersion = DeviceHelper.getBbVersion();
		String kernel = DeviceHelper.getKernel();
		String systemVersion = buildInfo.get("build_display");

		String wifiMac = networkInfo.get("wifi_mac_address");
		String rootStatus = String.valueOf(RootUtil.checkRoot(false));
		String appRooted = String.valueOf(RootUtil.checkRoot(true));
		String openId = AccountUtil.getOpenId(context);
		String ssid = wifiInfo.get("wifi_ssid");
		String networkOperator = telephonyInfo.get("telephony_network_operator");
		String locationCity = SettingsUtils.getInstance().getLocationCity(context);
		String locationProvince = SettingsUtils.getInstance().getLocationProvince(context);
		String locationLocation = SettingsUtils.getInstance().getLocationLocation(context);
		String locationLocationTencent = SettingsUtils.getInstance().getLocationLocationTencent(context);
		String incremental = buildInfo.get("build_version_incremental");
		String fingerprint = buildInfo.get("build_fingerprint");

		// A raw TreeMap ordered by locale collation of the key strings. Values may be null,
		// because the comparator only looks at keys.
		TreeMap params = newCollatorMap();

		// An empty or null serial or IMEI becomes "unknown". Fields the device does not supply
		// here are sent as the literal "none".
		params.put("serial_num", TextUtils.isEmpty(serial)?"unknown":serial);
		params.put("asset_num", "none");
		params.put("rom_type", romType);
		params.put("build_product", product);
		params.put("android_version", androidVersion);
		params.put("imei", TextUtils.isEmpty(imei)?"unknown":imei);
		params.put("imei_sv", imeiSv);
		params.put("manufacturer", manufacturer);
		params.put("name", model);
		params.put("screen", "none");
		params.put("resolution", resolution);
		params.put("soc", "none");
		params.put("arm", cpuAbi);
		params.put("cpu_frequency", cpuFrequency);
		params.put("memory", memory);
		// String concatenation turns a null SIM serial into "null " and always adds a trailing
		// space.
		params.put("sim", simSerial + " ");
		params.put("bb_version", bbVersion);
		params.put("core_version", kernel);
		params.put("system_version", systemVersion);
		params.put("mac_address", "none");
		params.put("wifi_mac_address", wifiMac);
		params.put("root", rootStatus);
		params.put("is_app_rooted", appRooted);
		params.put("area", "none");
		params.put("owner", "none");
		params.put("owner_contact", "none");
		params.put("openid", openId);
		params.put("build_manufacturer_version", manufacturerVersion);
		
		// With debug logging on, a fixed SSID string is sent instead of the device's real SSID.
		if (TeslyLog.debugEnabled) {
			params.put("wifi_ssid", "Example-StaffWiFi");
		} else {
			params.put("wifi_ssid", ssid);
		}
		params.put("telephony_network_operator", networkOperator);
		params.put("province", locationProvince);
		params.put("city", locationCity);

		String glRenderer = AccountUtil.getGlRenderer(context);
		String glVendor = AccountUtil.getGlVendor(context);
		// Vendor and renderer are joined with no separator.
		params.put("gpu", glVendor + glRenderer);
		params.put("gl_renderer", glRenderer);
		params.put("gl_vendor", glVendor);
		params.put("gl_version", AccountUtil.getGlVersion(context));
		params.put("gl_extensions", AccountUtil.getGlExtensions(context));
		params.put("network_type", NetworkUtil.getNetworkDesc(context));
		params.put("build_version_incremental", incremental);
		params.put("build_fingerprint", fingerprint);
		params.put("location", locationLocation);
		params.put("location_tencent", locationLocationTencent);
		params.put("token", TokenUtils.getToken(TokenUtils.tokenKey));
		// The result arrives through the callback; nothing after this call waits for it.
		new StatisticDepository().uploadDeviceInfo(params,
				new StatisticDataSource.UploadDeviceInfoCallback() {
					@Override
					public void onSuccess(Object message) {
						handleResponse((DeviceInfoUploadResponse) message);

					}

					// Only a non-null response whose result flag is true counts as success.
					// Anything else is routed to onFail(null), so failure handling stays in one
					// place.
					public void handleResponse(DeviceInfoUploadResponse response) {
						if (response != null && response.isResult()) {
							CommonVar.getInstance().setLastUploadDeviceInfoTime(DateUtils.nanoTime());
							StatEventUtil.trackCustomEvent(context, "upload_user_info_success");
							TeslyLog.debugLogAlt(TAG, "result:"+response.isResult()+", " +"msg:"+response.getMsg());
						} else {
							onFail(null);
						}

					}

					@Override
					public void onFail(Object message) {
						StatEventUtil
								.trackCustomEvent(context, "upload_user_info_fail");
						TeslyLog.errorLog(TAG, "设备信息上传失败");
						// Reached on both transport failures and negative results.
						AccountUtil.setDeviceInfoUploading(context, false);
					}
				});
		// Fires stopDelayMs after the request is sent, whether or not a response has arrived yet.
		Handler uiHandler=new Handler();
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both null checks cover the case where startLocation never ran or threw before
				// assigning both fields.
				if(locator!=null && locationListener!=null){
					locator.removeUpdates(locationListener);
				}
			}
		}, stopDelayMs);
	}

	/**
	 * Each call replaces the static listener and manager, so the later removal only unregisters
	 * the most recent listener. A return code of 0 is treated as successful registration. Any
	 * exception is printed and swallowed, and the upload still proceeds with whatever location
	 * values are stored.
	 */
	public static void startLocation(Context context) {
		try {
			com.tencent.map.geolocation.TencentLocationRequest request = com.tencent.map.geolocation.TencentLocationRequest.create();
			request.setInterval((long) requestIntervalMs);// 设置发起定位请求的间隔，单位ms
			request.setRequestLevel(3);

			locationListener = new LocationReceiver(context);

			locator = com.tencent.map.geolocation.TencentLocationManager.getInstance(context);
			if (locator.requestLocationUpdates(request, locationListener) == 0) {// 直接注册定位信息监听
				TeslyLog.debugLogAlt(TAG, "地图注册成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化按Collator规则排序的Map
	 */
	private static TreeMap newCollatorMap() {
		// Collator.getInstance uses the default locale, and keys are compared through toString.
		// Keys the collator ranks as equal would overwrite each other in the map.
		return new TreeMap(new Comparator() {
			Collator collator = Collator.getInstance();

			public int compare(Object o1, Object o2) {
				CollationKey key1 = collator.getCollationKey(o1.toString());
				CollationKey key2 = collator.getCollationKey(o2.toString());
				return key1.compareTo(key2);
			}
		});
	}

}

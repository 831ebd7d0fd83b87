/*
 * Receives location updates and stores the province, city, address, two coordinate strings and the
 * speed through the shared settings singleton. A fixed placeholder stands in for any missing
 * province, city or address. Null updates, or a receiver built without a context, are ignored.
 */
package com.tencent.tesly.service;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.tesly.util.TeslyLog;

public class LocationReceiver implements TencentLocationListener {

	private Context context;

	public LocationReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onLocationChanged(TencentLocation location, int errorcode, String errormsg) {
		if(location == null || context == null){
			return;
		}
		String province = location.getProvince();
		if (null == province || "".equals(province)) {
			province = "未知";
		}
		String city = location.getCity();
		if (null == city || "".equals(city)) {
			city = "未知";
		}

		// 逆向地址解析回来的include省、市、县、区等信息
 		SettingsUtils.getInstance().setLocationProvince(context, province);
		SettingsUtils.getInstance().setLocationCity(context, city);

		//处理1.火星经纬度
		double x = location.getLongitude();
		double y = location.getLatitude();
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
		double tencent_lng = z * Math.cos(theta) + 0.0065;
		double tencent_lat = z * Math.sin(theta) + 0.006;

		String location1 = tencent_lat + "," + tencent_lng;
		String location2 = y + "," + x;

		TeslyLog.debugLogAlt("", "location:" + location1);
		TeslyLog.debugLogAlt("", "location1:" + location2);


		// 地址描述
		String address = location.getAddress();
		try {
			if (TextUtils.isEmpty(address) || "null".equals(address)) {
				address = "未知";
			}
			String speed = String.valueOf(location.getSpeed());
			// The shifted pair goes to the plain location key and the raw pair to the
			// Tencent-named key.
			SettingsUtils.getInstance().setLocationLocation(context, location1);
			SettingsUtils.getInstance().setLocationLocationTencent(context, location2);
			SettingsUtils.getInstance().setLocationAddress(context, address);
			SettingsUtils.getInstance().setLocationSpeed(context, speed);
		}catch (NullPointerException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String message) {
	}
}

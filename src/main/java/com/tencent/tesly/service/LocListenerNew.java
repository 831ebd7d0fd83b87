/*
 * Receives location updates and writes province, city, converted and raw coordinates, address and
 * speed into SettingsUtils storage. Each callback overwrites the previous values, and missing text
 * fields are replaced by a fixed "unknown" string.
 */
package com.tencent.tesly.service;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tesly.util.LogU;

public class LocListenerNew implements TencentLocationListener {

    private Context mContext;

    public LocListenerNew(Context context) {
        this.mContext = context;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorNo, String reason) {

        // A null location or context skips the update entirely, leaving the values stored earlier
        // in place.
        if (tencentLocation == null || mContext == null) {
            return;
        }

        String province = tencentLocation.getProvince();
        if (province == null || "".equals(province)) {
            province = "未知";
        }
        String city = tencentLocation.getCity();
        if (city == null || "".equals(city)) {
        	city = "未知";
        }
        SettingsUtils.getInstance().setLocationProvince(mContext, province);
        SettingsUtils.getInstance().setLocationCity(mContext, city);

        // x_pi is pi times 3000/180, about 52.36; it scales the small sine and cosine corrections
        // below.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

        // 配置文件中存储的位置信息
        // GCJ-02 -> BD-09 coordinate conversion
        double lng = tencentLocation.getLongitude();
        double lat = tencentLocation.getLatitude();
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        // Despite their names, gcj02Lng and gcj02Lat hold the converted output, which is stored as
        // location, while the untouched input pair is stored as locationTencent; both strings put
        // latitude first.
        double gcj02Lng = z * Math.cos(theta) + 0.0065;
        double gcj02Lat = z * Math.sin(theta) + 0.006;

        String location = gcj02Lat + "," + gcj02Lng;
        String locationTencent = lat + "," + lng;
        
        LogU.d("", "location:" + location);
        LogU.d("", "location1:" + locationTencent);

        String address = tencentLocation.getAddress();
        try {
            // The literal text "null" is treated like an empty address, and the speed is stored as
            // the decimal text of the float.
            if (TextUtils.isEmpty(address) || "null".equals(address)) {
                address = "未知";
            }
            String speed = String.valueOf(tencentLocation.getSpeed());
            SettingsUtils.getInstance().setLocationLocation(mContext, location);
            SettingsUtils.getInstance().setLocationLocationTencent(mContext, locationTencent);
            SettingsUtils.getInstance().setLocationAddress(mContext, address);
            SettingsUtils.getInstance().setLocationSpeed(mContext, speed);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusUpdate(String provider, int status, String reason) {
    }
}

/*
 * Stores the last known location as six strings in one private SharedPreferences file, through a
 * lazily created shared instance. Every getter and setter goes through get or set, which open the
 * file from the given context on each call, so any Context will do and no setup call is needed
 * first. Writes use apply(), so a later read in the same process sees the new value at once while
 * the disk write happens in the background.
 */
package com.tencent.bugly.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last known location, written by the location listeners and read when a report or the
 * device info is sent. Every value is "" until a location arrived.
 */
public class SettingsUtils {

    /**
     * Name of the preferences file; renaming it or any key below leaves values stored earlier
     * unread.
     */
    private static final String PREFS_NAME = "bugly_sdk_settings";
    private static final String KEY_PROVINCE = "location_province";
    private static final String KEY_CITY = "location_city";
    private static final String KEY_LOCATION = "location_location";
    private static final String KEY_LOCATION_TENCENT = "location_location_tencent";
    private static final String KEY_ADDRESS = "location_address";
    private static final String KEY_SPEED = "location_speed";

    private static SettingsUtils instance;

    /**
     * Lazily creates the one instance; synchronized so two threads can't each build one.
     */
    public static synchronized SettingsUtils getInstance() {
        if (instance == null) {
            instance = new SettingsUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        // Goes through the application context, so callers passing different contexts all read the
        // same file; a null context throws NullPointerException.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(Context context, String key) {
        // A key never written gives "" rather than null, which is why each value reads "" before
        // the first location arrives.
        return getPreferences(context).getString(key, "");
    }

    private void set(Context context, String key, String value) {
        // apply() returns at once and reports no write failure; passing null for value removes the
        // key, so the getter returns "" again.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getLocationProvince(Context context) {
        return get(context, KEY_PROVINCE);
    }

    public void setLocationProvince(Context context, String province) {
        set(context, KEY_PROVINCE, province);
    }

    public String getLocationCity(Context context) {
        return get(context, KEY_CITY);
    }

    public void setLocationCity(Context context, String city) {
        set(context, KEY_CITY, city);
    }

    /**
     * The position as the system's location provider gave it.
     */
    public String getLocationLocation(Context context) {
        return get(context, KEY_LOCATION);
    }

    public void setLocationLocation(Context context, String location) {
        set(context, KEY_LOCATION, location);
    }

    /**
     * The position as the Tencent location service gave it.
     */
    public String getLocationLocationTencent(Context context) {
        return get(context, KEY_LOCATION_TENCENT);
    }

    public void setLocationLocationTencent(Context context, String location) {
        set(context, KEY_LOCATION_TENCENT, location);
    }

    public String getLocationAddress(Context context) {
        return get(context, KEY_ADDRESS);
    }

    public void setLocationAddress(Context context, String address) {
        set(context, KEY_ADDRESS, address);
    }

    public String getLocationSpeed(Context context) {
        return get(context, KEY_SPEED);
    }

    public void setLocationSpeed(Context context, String speed) {
        set(context, KEY_SPEED, speed);
    }
}

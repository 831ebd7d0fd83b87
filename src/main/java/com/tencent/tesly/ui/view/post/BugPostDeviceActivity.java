/*
 * Shows one two-line row per entry of the map from loadDeviceInfo, with the item's name on the
 * first line and its value on the second. loadDeviceInfo reads bug.properties when the folder has
 * it, keeping only keys that isDeviceKey accepts. Otherwise it asks DeviceHelper group by group
 * and merges each result through putAll. The TreeMap's key order gives the row order.
 */
package com.tencent.tesly.ui.view.post;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.tesly.R;
import com.tencent.tesly.sdk.utils.FileUtil;
import com.tencent.tesly.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The device information of a bug (extra "path", the bug folder), one row per item, sorted by
 * name. A saved bug shows what its bug.properties recorded; a bug not saved yet shows what the
 * device reports now (the same build, ROM, telephony, network and hardware items that saving
 * records).
 */
public class BugPostDeviceActivity extends BaseActivity {

    /**
     * Matched with startsWith, so "build_model" counts and a property such as "description" does
     * not; the last entry also accepts longer keys that begin with it.
     */
    private static final String[] DEVICE_KEY_PREFIXES = {"build_", "rom_", "telephony_", "network_", "wifi_", "hardware_", "is_app_rooted"};
    /**
     * The two map keys of each row, paired in order with text1 and text2 of the row layout.
     */
    private static final String[] DATA_KEYS = {"name", "value"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);
        setTitleText("设备信息");

        List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (Map.Entry<String, String> entry : loadDeviceInfo(getIntent().getStringExtra("path")).entrySet()) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put(DATA_KEYS[0], entry.getKey());
            row.put(DATA_KEYS[1], entry.getValue());
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, DATA_KEYS,
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private Map<String, String> loadDeviceInfo(String bugPath) {
        TreeMap<String, String> info = new TreeMap<String, String>();
        // A null path gives no file, so live values are shown.
        String configFile = bugPath == null ? null : bugPath + File.separator + "bug.properties";
        // Once the file exists, its content is the only source: an unreadable file or one without
        // device keys gives an empty list rather than live values.
        if (configFile != null && FileUtil.exists(configFile)) {
            Properties props = FileUtil.loadPropertiesFromFile(configFile);
            if (props != null) {
                for (String key : props.stringPropertyNames()) {
                    if (isDeviceKey(key)) {
                        info.put(key, props.getProperty(key));
                    }
                }
            }
            return info;
        }
        // Each group alone, so one the device refuses (e.g. telephony without permission) leaves
        // the others.
        putAll(info, DeviceHelper.getBuildInfo());
        putAll(info, DeviceHelper.getRomInfo());
        try {
            putAll(info, DeviceHelper.getTelephonyInfo(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            putAll(info, DeviceHelper.getNetworkInfo(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            putAll(info, DeviceHelper.getHardwareInfo(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Skips a null map and null keys and turns a null value into "", so a row never shows "null";
     * a key already present is overwritten by the later group.
     */
    private static void putAll(Map<String, String> info, Map<String, String> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() != null) {
                info.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
    }

    /**
     * Linear scan over the prefixes; true on the first match.
     */
    private static boolean isDeviceKey(String key) {
        for (String prefix : DEVICE_KEY_PREFIXES) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

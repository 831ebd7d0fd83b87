/*
 * Gathers facts about the running Android device into string-keyed maps: hardware sizes, telephony
 * and cell data, active network and Wi-Fi state, build fields, and which vendor ROM is installed.
 * Each public getter builds a fresh map, fills it inside one try block and returns whatever was
 * filled before any exception, so callers get partial maps rather than errors. Telephony, network,
 * Wi-Fi and SD-card data sit behind permission checks done through Utils, and a missing permission
 * is recorded as a "false" flag under that group's permission key. ROM and vendor detection all
 * funnel through getBuildByInvoke, which reads system properties by reflection and yields
 * "unknown" when the read fails.
 */
package com.tencent.bugly.sdk.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.bugly.sdk.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceHelper
{
  /**
   * Keys used by the map-building methods below; those methods put the same strings as literals,
   * so changing a constant's value here does not change the keys actually written.
   */
  public static final String BUILD_BOARD = "build_board";
  public static final String BUILD_BOOTLOADER = "build_bootloader";
  public static final String BUILD_BRAND = "build_brand";
  public static final String BUILD_CPU_ABI = "build_cpu_abi";
  public static final String BUILD_CPU_ABI_2 = "build_cpu_abi2";
  public static final String BUILD_DEVICE = "build_device";
  public static final String BUILD_DISPLAY = "build_display";
  public static final String BUILD_FINGERPRINT = "build_fingerprint";
  public static final String BUILD_HARDWARE = "build_hardware";
  public static final String BUILD_ID = "build_id";
  public static final String BUILD_MANUFACTURER = "build_manufacturer";
  public static final String BUILD_MANUFACTURER_VERSION = "build_manufacturer_version";
  public static final String BUILD_MODEL = "build_model";
  public static final String BUILD_PRODUCT = "build_product";
  public static final String BUILD_RADIO = "build_radio";
  public static final String BUILD_SERIAL = "build_serial";
  public static final String BUILD_TAGS = "build_tags";
  public static final String BUILD_TIME = "build_time";
  public static final String BUILD_TYPE = "build_type";
  public static final String BUILD_USER = "build_user";
  public static final String BUILD_VERSION_CODENAME = "build_version_codename";
  public static final String BUILD_VERSION_INCREMENTAL = "build_version_incremental";
  public static final String BUILD_VERSION_RELEASE = "build_version_release";
  public static final String BUILD_VERSION_SDK_INT = "build_version_sdk_int";
  public static final String FALSE = "false";
  public static final String HARDWARE_CPU = "hardware_cpu";
  public static final String HARDWARE_DISPLAY_DENSITY = "hardware_display_density";
  public static final String HARDWARE_DISPLAY_DENSITY_DPI = "hardware_display_density_dpi";
  public static final String HARDWARE_DISPLAY_RESOLUTION = "hardware_display_resolution";
  public static final String HARDWARE_RAM_AVAIL = "hardware_ram_avail";
  public static final String HARDWARE_RAM_TOTAL = "hardware_ram_total";
  public static final String HARDWARE_ROM_AVAIL = "hardware_rom_avail";
  public static final String HARDWARE_ROM_TOTAL = "hardware_rom_total";
  public static final String HARDWARE_SD_CARD_AVAIL = "hardware_sd_card_avail";
  public static final String HARDWARE_SD_CARD_PERMISSION = "hardware_sd_card_permission";
  public static final String HARDWARE_SD_CARD_TOTAL = "hardware_sd_card_total";
  public static final String IS_APP_ROOTED = "is_app_rooted";
  public static final String NETWORK_APN = "network_apn";
  public static final String NETWORK_PERMISSION = "network_permission";
  public static final String NETWORK_STATE = "network_state";
  public static final String NETWORK_SUBTYPE = "network_subtype";
  public static final String NETWORK_TYPE = "network_type";
  public static final String ROM_ROOTED = "rom_rooted";
  public static final String ROM_TYPE = "rom_type";
  /**
   * Values written under the rom_type key by getRomInfo; the literals there match these constants.
   */
  public static final String ROM_TYPE_CYANOGEOD = "CyanogenMod";
  public static final String ROM_TYPE_FLYME = "FlyMe";
  public static final String ROM_TYPE_IUNI = "IUNI";
  public static final String ROM_TYPE_MIUI = "MIUI";
  public static final String ROM_TYPE_MOKEE = "MoKee";
  public static final String ROM_TYPE_SENCE = "Sence";
  public static final String ROM_TYPE_SMARTTISAN = "Smartisan";
  public static final String ROM_TYPE_TOS = "tos";
  public static final String ROM_TYPE_TOUCHWIZ = "TouchWiz";
  public static final String ROM_TYPE_VIVO = "VIVO";
  /**
   * Matches the literal "DeviceHelper" passed to Utils.log in the catch blocks.
   */
  private static final String TAG = "DeviceHelper";
  public static final String TELEPHONY_CELL_INFO_COUNT = "telephony_cell_info_count";
  public static final String TELEPHONY_CELL_LOCATION = "telephony_cell_location";
  public static final String TELEPHONY_DEVICE_ID = "telephony_device_id";
  public static final String TELEPHONY_NETWORK_OPERATOR = "telephony_network_operator";
  public static final String TELEPHONY_NETWORK_TYPE = "telephony_network_type";
  public static final String TELEPHONY_PERMISSION = "telephony_permission";
  public static final String TELEPHONY_PHONE_NO = "telephony_phone_no";
  public static final String TELEPHONY_PHONE_TYPE = "telephony_phone_type";
  public static final String TELEPHONY_ROAMING = "telephony_roaming";
  public static final String TELEPHONY_SIM_OPERATOR = "telephony_sim_operator";
  public static final String TELEPHONY_SIM_SERIAL_NO = "telephony_sim_serial_no";
  public static final String TELEPHONY_SIM_STATE = "telephony_sim_state";
  public static final String TELEPHONY_SOFTWARE_VERSION = "telephony_software_version";
  public static final String TRUE = "true";
  public static final String UNKNOWN = "unknown";
  public static final String WIFI_BSSID = "wifi_bssid";
  public static final String WIFI_IP_ADDRESS = "wifi_ip_address";
  public static final String WIFI_LINK_SPEED = "wifi_link_speed";
  public static final String WIFI_MAC_ADDRESS = "wifi_mac_address";
  public static final String WIFI_PERMISSION = "wifi_permission";
  public static final String WIFI_RSSI = "wifi_rssi";
  public static final String WIFI_SSID = "wifi_ssid";
  public static final String WIFI_STATE = "wifi_state";

  /**
   * Fills manufacturer, model, CPU, RAM, internal storage, optional SD card and screen entries in
   * that order; the sizes come from the String[] helpers, where index 0 is the total and index 1
   * the available amount.
   */
  public static Map<String, String> getHardwareInfo(Context context)
  {
    Map<String, String> map = new HashMap<String, String>();
    try
    {
      map.put("build_manufacturer", Build.MANUFACTURER);
      map.put("build_model", Build.MODEL);
      map.put("hardware_cpu", getCpuInfo());
      String[] ramMemory = getRamMemory(context);
      map.put("hardware_ram_total", ramMemory[0]);
      map.put("hardware_ram_avail", ramMemory[1]);
      String[] romMemory = getRomMemroy();
      map.put("hardware_rom_total", romMemory[0]);
      map.put("hardware_rom_avail", romMemory[1]);
      // The SD-card sizes are read only with WRITE_EXTERNAL_STORAGE granted; otherwise only
      // hardware_sd_card_permission=false is stored and the two SD keys are absent.
      if (Utils.getInstance().checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        String[] sdCardMemory = getSDCardMemory();
        map.put("hardware_sd_card_total", sdCardMemory[0]);
        map.put("hardware_sd_card_avail", sdCardMemory[1]);
      }
      else
        map.put("hardware_sd_card_permission", "false");
      // Index 0 is the "width*height" resolution, 1 the density scale and 2 the density DPI, as
      // built by getScreenInfo.
      String[] screenInfo = getScreenInfo(context);
      map.put("hardware_display_resolution", screenInfo[0]);
      map.put("hardware_display_density", screenInfo[1]);
      map.put("hardware_display_density_dpi", screenInfo[2]);
    }
    catch (Exception e)
    {
      // Any failure ends filling at that point, so the returned map keeps only the keys put before
      // the throw.
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Fills the map in stages, and early returns cut it short: without READ_PHONE_STATE only
   * telephony_permission=false is present, and with no usable SIM only permission, phone type,
   * device id and software version are present.
   */
  public static Map<String, String> getTelephonyInfo(Context context)
  {
    Map<String, String> map = new HashMap<String, String>();
    try
    {
      if (!Utils.getInstance().checkPermission(context, "android.permission.READ_PHONE_STATE"))
      {
        map.put("telephony_permission", "false");
        return map;
      }
      map.put("telephony_permission", "true");
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      String phoneType;
      // The cases are the TelephonyManager PHONE_TYPE constants GSM (1), CDMA (2) and SIP (3); any
      // other value, including NONE (0), becomes "unknown", and the later cell-location branch
      // depends on this string.
      switch (telephonyManager.getPhoneType())
      {
      case 1:
        phoneType = "GSM";
        break;
      case 2:
        phoneType = "CDMA";
        break;
      case 3:
        phoneType = "SIP";
        break;
      default:
        phoneType = "unknown";
        break;
      }
      map.put("telephony_phone_type", phoneType);
      String deviceId = telephonyManager.getDeviceId();
      if (deviceId != null)
        map.put("telephony_device_id", deviceId);
      String softwareVersion = telephonyManager.getDeviceSoftwareVersion();
      if (softwareVersion != null)
        map.put("telephony_software_version", softwareVersion);
      // SIM states 0 (UNKNOWN) and 1 (ABSENT) stop here, so operator, network type and roaming
      // entries are written only when a SIM is reported in another state.
      int simState = telephonyManager.getSimState();
      if ((simState == 1) || (simState == 0))
      {
        map.put("telephony_sim_state", "false");
        return map;
      }
      map.put("telephony_sim_state", "true");
      // A null or empty line-1 number falls back to the SMS content provider, and only when
      // READ_SMS is granted; if neither source yields a value, telephony_phone_no is left out.
      String phoneNumber = telephonyManager.getLine1Number();
      if ((phoneNumber != null) && (!phoneNumber.equals("")))
        map.put("telephony_phone_no", phoneNumber);
      else if (Utils.getInstance().checkPermission(context, "android.permission.READ_SMS"))
      {
        // Sorting by date descending makes moveToFirst land on the newest message, whose projected
        // address column becomes the phone number.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"), new String[] { "(select address from addr where type = 151) as address" }, null, null, "date desc");
        if (cursor != null)
        {
          if (cursor.getCount() != 0)
          {
            cursor.moveToFirst();
            String address = cursor.getString(cursor.getColumnIndex("address"));
            if (address != null)
              map.put("telephony_phone_no", address);
          }
          cursor.close();
        }
      }
      // Neighbouring-cell data and cell location are collected only when this permission is
      // granted; otherwise the map has no telephony_cell_* keys.
      if (Utils.getInstance().checkPermission(context, "android.permission.INTERACT_ACROSS_USERS_FULL"))
      {
        List<NeighboringCellInfo> cellInfoList = telephonyManager.getNeighboringCellInfo();
        if (cellInfoList != null)
        {
          int count = cellInfoList.size();
          map.put("telephony_cell_info_count", String.valueOf(count));
          for (int i = 0; i < count; i++)
          {
            // Each neighbour gets its own indexed keys, so with count 2 the map holds
            // telephony_cell_info_0_lac through telephony_cell_info_1_rssi; the signal value is
            // 2*asu-113, so an ASU of 15 gives -83.
            NeighboringCellInfo cellInfo = cellInfoList.get(i);
            map.put("telephony_cell_info_" + i + "_lac", String.valueOf(cellInfo.getLac()));
            map.put("telephony_cell_info_" + i + "_cid", String.valueOf(cellInfo.getCid()));
            // ASU to dBm
            map.put("telephony_cell_info_" + i + "_rssi", cellInfo.getRssi() * 2 - 113 + "n");
          }
        }
        // getCellLocation returns a different subclass per radio, so the cast is chosen from the
        // phone type found above; a SIP or unknown type records no location.
        if (phoneType.equals("GSM"))
        {
          GsmCellLocation gsmCellLocation = (GsmCellLocation)telephonyManager.getCellLocation();
          if (gsmCellLocation != null)
            map.put("telephony_cell_location", "LAC:" + gsmCellLocation.getLac() + ",CID:" + gsmCellLocation.getCid());
        }
        else if (phoneType.equals("CDMA"))
        {
          CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
          // The CDMA network id fills the LAC slot and the base-station id divided by 16 fills the
          // CID slot, so a station id of 4660 is written as CID:291.
          if (cdmaCellLocation != null)
            map.put("telephony_cell_location", "LAC:" + cdmaCellLocation.getNetworkId() + ",CID:" + cdmaCellLocation.getBaseStationId() / 16);
        }
      }
      // Both operator strings are comma-joined triples of country ISO, numeric operator code and
      // operator name; a null part appears as the text "null".
      map.put("telephony_sim_operator", new StringBuffer().append(telephonyManager.getSimCountryIso()).append(",").append(telephonyManager.getSimOperator()).append(",").append(telephonyManager.getSimOperatorName()).toString());
      map.put("telephony_network_operator", new StringBuffer().append(telephonyManager.getNetworkCountryIso()).append(",").append(telephonyManager.getNetworkOperator()).append(",").append(telephonyManager.getNetworkOperatorName()).toString());
      map.put("telephony_network_type", getMobileNetworkTypeName(telephonyManager.getNetworkType()));
      map.put("telephony_roaming", String.valueOf(telephonyManager.isNetworkRoaming()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Needs both INTERNET and ACCESS_NETWORK_STATE; network details are added only when an active
   * network exists and is CONNECTED, otherwise network_state=false.
   */
  public static Map<String, String> getNetworkInfo(Context context)
  {
    Map<String, String> map = new HashMap<String, String>();
    try
    {
      if ((!Utils.getInstance().checkPermission(context, "android.permission.INTERNET")) || (!Utils.getInstance().checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")))
      {
        map.put("network_permission", "false");
        return map;
      }
      map.put("network_permission", "true");
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
      if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
      {
        map.put("network_state", "true");
        map.put("network_type", networkInfo.getTypeName());
        // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; for Wi-Fi the same map is
        // handed to getWifiInfo, so its wifi_* keys land in this result.
        if (networkInfo.getType() == 0)
        {
          map.put("network_subtype", networkInfo.getSubtypeName());
          map.put("network_apn", networkInfo.getExtraInfo());
        }
        else if (networkInfo.getType() == 1)
          getWifiInfo(context, map);
      }
      else
        map.put("network_state", "false");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Adds entries to the given map in place and returns it, or to a new map when null is passed;
   * callers that pass a map get the same instance back.
   */
  public static Map<String, String> getWifiInfo(Context context, Map<String, String> map)
  {
    Map<String, String> result;
    if (map == null)
      result = new HashMap<String, String>();
    else
      result = map;
    try
    {
      if (!Utils.getInstance().checkPermission(context, "android.permission.ACCESS_WIFI_STATE"))
      {
        result.put("wifi_permission", "false");
        return result;
      }
      result.put("wifi_permission", "true");
      WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
      // The MAC address is recorded whenever connection info exists, even when Wi-Fi is not
      // enabled.
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo != null)
      {
        result.put("wifi_mac_address", wifiInfo.getMacAddress());
        // State 3 is WifiManager.WIFI_STATE_ENABLED; only then are IP, SSID, BSSID, signal and
        // link speed stored.
        if (wifiManager.getWifiState() == 3)
        {
          result.put("wifi_state", "true");
          // The platform returns the address as a packed int; formatIpAddress turns it into dotted
          // form.
          result.put("wifi_ip_address", formatIpAddress(wifiInfo.getIpAddress()));
          result.put("wifi_ssid", wifiInfo.getSSID());
          result.put("wifi_bssid", wifiInfo.getBSSID());
          result.put("wifi_rssi", wifiInfo.getRssi() + "dB");
          result.put("wifi_link_speed", wifiInfo.getLinkSpeed() + "Mbps");
          int count = wifiManager.getConfiguredNetworks().size();
          for (int i = 0; i < count; i++)
          {
          }
        }
        else
          result.put("wifi_state", "false");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Copies the android.os.Build fields into the map; only radio and serial depend on the API
   * level.
   */
  public static Map<String, String> getBuildInfo()
  {
    Map<String, String> map = new HashMap<String, String>();
    try
    {
      map.put("build_board", Build.BOARD);
      map.put("build_bootloader", Build.BOOTLOADER);
      map.put("build_brand", Build.BRAND);
      map.put("build_cpu_abi", Build.CPU_ABI);
      map.put("build_cpu_abi2", Build.CPU_ABI2);
      map.put("build_device", Build.DEVICE);
      map.put("build_display", Build.DISPLAY);
      map.put("build_fingerprint", Build.FINGERPRINT);
      map.put("build_hardware", Build.HARDWARE);
      map.put("build_id", Build.ID);
      map.put("build_manufacturer", Build.MANUFACTURER);
      map.put("build_model", Build.MODEL);
      map.put("build_product", Build.PRODUCT);
      // The ROM version comes from getRomVersion's manufacturer chain, not from
      // getBuildManufactureVersion.
      map.put("build_manufacturer_version", getRomVersion());
      // Build.getRadioVersion() is used from API 14; older devices use the RADIO field.
      if (Build.VERSION.SDK_INT < 14)
        map.put("build_radio", Build.RADIO);
      else
        map.put("build_radio", Build.getRadioVersion());
      // Build.SERIAL exists from API 9, so older devices read the ro.serialno property through
      // reflection.
      if (Build.VERSION.SDK_INT < 9)
        map.put("build_serial", getBuildByInvoke("ro.serialno"));
      else
        map.put("build_serial", Build.SERIAL);
      map.put("build_tags", Build.TAGS);
      map.put("build_time", String.valueOf(Build.TIME));
      map.put("build_type", Build.TYPE);
      map.put("build_user", Build.USER);
      map.put("build_version_codename", Build.VERSION.CODENAME);
      map.put("build_version_incremental", Build.VERSION.INCREMENTAL);
      map.put("build_version_release", Build.VERSION.RELEASE);
      map.put("build_version_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * The checks run in a fixed order and the first match sets rom_type, so a device matching two
   * checks is reported as the earlier one; matched ROMs also get their raw property names as extra
   * keys.
   */
  public static Map<String, String> getRomInfo()
  {
    Map<String, String> map = new HashMap<String, String>();
    try
    {
      map.put("build_display", Build.DISPLAY);
      map.put("build_version_release", Build.VERSION.RELEASE);
      map.put("build_version_incremental", Build.VERSION.INCREMENTAL);
      map.put("build_fingerprint", Build.FINGERPRINT);
      // Each isXxx check reads properties again through getBuildByInvoke, so the branches that add
      // version keys read the same properties twice.
      if (isMIUI())
      {
        map.put("rom_type", "MIUI");
        map.put("ro.miui.ui.version.code", getBuildByInvoke("ro.miui.ui.version.code"));
        map.put("ro.miui.ui.version.name", getBuildByInvoke("ro.miui.ui.version.name"));
      }
      else if (isTouchWiz())
      {
        map.put("rom_type", "TouchWiz");
        map.put("ro.build.PDA", getBuildByInvoke("ro.build.PDA"));
        map.put("ro.build.hidden_ver", getBuildByInvoke("ro.build.hidden_ver"));
      }
      else if (isIUNI())
      {
        map.put("rom_type", "IUNI");
        map.put("ro.gn.iuniznvernumber", getBuildByInvoke("ro.gn.iuniznvernumber"));
      }
      else if (isVIVO())
      {
        map.put("rom_type", "VIVO");
        map.put("ro.build.version.bbk", getBuildByInvoke("ro.build.version.bbk"));
      }
      else if (isFlyMe())
      {
        map.put("rom_type", "FlyMe");
      }
      else if (isSence())
      {
        map.put("rom_type", "Sence");
        map.put("ro.build.sense.version", getBuildByInvoke("ro.build.sense.version"));
      }
      else if (isMokee())
      {
        map.put("rom_type", "MoKee");
        map.put("ro.mk.version", getBuildByInvoke("ro.mk.version"));
        map.put("ro.modversion", getBuildByInvoke("ro.modversion"));
      }
      else if (isCM())
      {
        map.put("rom_type", "CyanogenMod");
        map.put("ro.cm.version", getBuildByInvoke("ro.cm.version"));
        map.put("ro.modversion", getBuildByInvoke("ro.modversion"));
      }
      else if (isSmartisan())
      {
        // Shares the ro.cm.version requirement with the previous branch; the two differ only in
        // how ro.rommanager.developerid is compared (contains, case-sensitive, versus
        // equalsIgnoreCase).
        map.put("rom_type", "Smartisan");
        map.put("ro.cm.version", getBuildByInvoke("ro.cm.version"));
        map.put("ro.modversion", getBuildByInvoke("ro.modversion"));
      }
      else if (isTOS())
      {
        map.put("rom_type", "tos");
      }
      else
      {
        map.put("rom_type", "unknown");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Builds a CPU label from the first line of /proc/cpuinfo followed by the formatted maximum
   * frequency of cpu0.
   */
  public static String getCpuInfo()
  {
    FileReader fileReader = null;
    BufferedReader bufferedReader = null;
    String cpuName = "";
    try
    {
      fileReader = new FileReader("/proc/cpuinfo");
      bufferedReader = new BufferedReader(fileReader, 8192);
      String line = bufferedReader.readLine();
      if (line != null)
      {
        // Splitting on whitespace and skipping the first two tokens drops the field name and
        // colon, so "Processor : ARMv7 rev 1" becomes "ARMv7 rev 1 " with a trailing space.
        String[] parts = line.split("\\s+");
        cpuName = "";
        for (int i = 2; i < parts.length; i++)
          cpuName = cpuName + parts[i] + " ";
      }
      else
        cpuName = "";
    }
    catch (IOException e)
    {
      Utils.getInstance().log("DeviceHelper", e);
    }
    finally
    {
      try
      {
        if (fileReader != null)
          fileReader.close();
        if (bufferedReader != null)
          bufferedReader.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    // If the read fails, cpuName stays empty and the result is only the formatted frequency.
    return cpuName + Utils.getInstance().formatCpuSize(getCpuFreqMax());
  }

  /**
   * Reads cpu0's maximum frequency by running cat on the sysfs file and parsing the output as a
   * long.
   */
  private static long getCpuFreqMax()
  {
    String result = "";
    try
    {
      String[] command = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
      InputStream inputStream = new ProcessBuilder(command).start().getInputStream();
      // The output is read in 24-byte chunks, and each whole buffer is appended as a String; an
      // IOException makes the result "0".
      byte[] buffer = new byte[24];
      while (inputStream.read(buffer) != -1)
        result = result + new String(buffer);
      inputStream.close();
    }
    catch (IOException e)
    {
      result = "0";
    }
    // Empty output parses as 0; any other text is trimmed and parsed, and a NumberFormatException
    // is not caught here but passes up to the caller.
    return Long.valueOf(((result == null) || ("".equals(result)) ? "0" : result).trim());
  }

  /**
   * Returns {total, available} RAM, both formatted by Utils.formatSize; available memory always
   * comes from ActivityManager.MemoryInfo.
   */
  public static String[] getRamMemory(Context context)
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    long totalMem = 0L;
    // MemoryInfo.totalMem exists from API 16, so older devices parse MemTotal from /proc/meminfo
    // instead, and totalMem stays 0 if that line is never found.
    if (Build.VERSION.SDK_INT < 16)
    {
      FileReader fileReader = null;
      BufferedReader bufferedReader = null;
      try
      {
        fileReader = new FileReader("/proc/meminfo");
        bufferedReader = new BufferedReader(fileReader, 8192);
        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
          // All non-digits are stripped and the kB figure is scaled by 1024, so "MemTotal: 1882236
          // kB" gives 1927409664 bytes.
          if (line.contains("MemTotal"))
          {
            // value is reported in kB
            totalMem = Long.parseLong(Pattern.compile("[^0-9]").matcher(line).replaceAll("").trim()) * 1024L;
            break;
          }
        }
      }
      catch (IOException e)
      {
        Utils.getInstance().log("DeviceHelper", e);
      }
      finally
      {
        try
        {
          if (fileReader != null)
            fileReader.close();
          if (bufferedReader != null)
            bufferedReader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    else
      totalMem = memoryInfo.totalMem;
    // Index 0 is total and 1 is available, the order getHardwareInfo relies on.
    return new String[] { Utils.getInstance().formatSize(totalMem), Utils.getInstance().formatSize(memoryInfo.availMem) };
  }

  /**
   * Returns {total, available} bytes of the data partition, both formatted by Utils.formatSize.
   */
  public static String[] getRomMemroy()
  {
    String[] result = { "0", "0" };
    File dataDirectory = Environment.getDataDirectory();
    StatFs statFs = new StatFs(dataDirectory.getPath());
    long blockSize;
    long blockCount;
    long availableBlocks;
    // The long-returning StatFs getters exist from API 18; older devices use the int getters,
    // whose values are widened to long before multiplying.
    if (Build.VERSION.SDK_INT < 18)
    {
      blockSize = statFs.getBlockSize();
      blockCount = statFs.getBlockCount();
      availableBlocks = statFs.getAvailableBlocks();
    }
    else
    {
      blockSize = statFs.getBlockSizeLong();
      blockCount = statFs.getBlockCountLong();
      availableBlocks = statFs.getAvailableBlocksLong();
    }
    // Sizes are block count times block size, so 1000 available blocks of 4096 bytes give 4096000
    // bytes.
    result[0] = Utils.getInstance().formatSize(blockCount * blockSize);
    result[1] = Utils.getInstance().formatSize(availableBlocks * blockSize);
    return result;
  }

  /**
   * Same calculation as getRomMemroy but for external storage, which is measured only when its
   * state is "mounted"; otherwise both entries stay "0".
   */
  public static String[] getSDCardMemory()
  {
    String[] result = { "0", "0" };
    if ("mounted".equals(Environment.getExternalStorageState()))
    {
      File externalStorageDirectory = Environment.getExternalStorageDirectory();
      StatFs statFs = new StatFs(externalStorageDirectory.getPath());
      long blockSize;
      long blockCount;
      long availableBlocks;
      if (Build.VERSION.SDK_INT < 18)
      {
        blockSize = statFs.getBlockSize();
        blockCount = statFs.getBlockCount();
        availableBlocks = statFs.getAvailableBlocks();
      }
      else
      {
        blockSize = statFs.getBlockSizeLong();
        blockCount = statFs.getBlockCountLong();
        availableBlocks = statFs.getAvailableBlocksLong();
      }
      result[0] = Utils.getInstance().formatSize(blockCount * blockSize);
      result[1] = Utils.getInstance().formatSize(availableBlocks * blockSize);
    }
    return result;
  }

  /**
   * The resolution is "width*height" in pixels, for example "1080*1920", followed by the density
   * scale and the DPI as strings.
   */
  public static String[] getScreenInfo(Context context)
  {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    return new String[] { displayMetrics.widthPixels + "*" + displayMetrics.heightPixels, String.valueOf(displayMetrics.density), String.valueOf(displayMetrics.densityDpi) };
  }

  public static float getScreenDensity(Context context)
  {
    return getDisplayMetrics(context).density;
  }

  /**
   * A null context, or a NullPointerException while reaching the display, returns a DisplayMetrics
   * that was never filled by the display, so the screen values show the object's defaults.
   */
  public static DisplayMetrics getDisplayMetrics(Context context)
  {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    if (context != null)
    {
      try
      {
        ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
      }
      catch (NullPointerException e)
      {
        e.printStackTrace();
      }
    }
    return displayMetrics;
  }

  /**
   * The ROM checks treat the literal "unknown" from getBuildByInvoke as an absent property, so a
   * ROM is detected when its property reads any other value.
   */
  public static boolean isMIUI()
  {
    return !getBuildByInvoke("ro.miui.ui.version.code").equalsIgnoreCase("unknown");
  }

  public static boolean isTouchWiz()
  {
    // Both properties must be present for a match.
    return (!"unknown".equalsIgnoreCase(getBuildByInvoke("ro.build.PDA"))) && (!"unknown".equalsIgnoreCase(getBuildByInvoke("ro.build.hidden_ver")));
  }

  public static boolean isIUNI()
  {
    return !getBuildByInvoke("ro.gn.iuniznvernumber").equalsIgnoreCase("unknown");
  }

  public static boolean isVIVO()
  {
    return getBuildByInvoke("ro.product.brand").equalsIgnoreCase("vivo");
  }

  public static boolean isFlyMe()
  {
    return (getBuildByInvoke("ro.build.display.id").toLowerCase().contains("flyme")) || (getBuildByInvoke("ro.build.description").toLowerCase().contains("flyme"));
  }

  public static boolean isSence()
  {
    return !getBuildByInvoke("ro.build.sense.version").equalsIgnoreCase("unknown");
  }

  public static boolean isMokee()
  {
    return !getBuildByInvoke("ro.mk.version").equalsIgnoreCase("unknown");
  }

  /**
   * Requires a version property and a developer id containing the lowercase marker; the
   * case-sensitive contains differs from the equalsIgnoreCase used by isSmartisan.
   */
  public static boolean isCM()
  {
    return (!getBuildByInvoke("ro.cm.version").equalsIgnoreCase("unknown")) && (getBuildByInvoke("ro.rommanager.developerid").contains("cyanogenmod"));
  }

  public static boolean isSmartisan()
  {
    return (!getBuildByInvoke("ro.cm.version").equalsIgnoreCase("unknown")) && (getBuildByInvoke("ro.rommanager.developerid").equalsIgnoreCase("smartisan"));
  }

  public static boolean isTOS()
  {
    return getBuildByInvoke("ro.qrom.build.brand").equals("tos");
  }

  /**
   * Tries four property sources in order and keeps the first one that passes isValid; each later
   * source is read only when the ones before it fail.
   */
  public static String getBuildManufactureVersion()
  {
    String version = getBuildByInvoke("ro.build.version.opporom");
    if (!isValid(version))
    {
      version = getBuildByInvoke("ro.build.version.emui");
      if (!isValid(version))
      {
        String incremental = getBuildByInvoke("ro.build.version.incremental");
        version = getMiuiOsSystem(getBuildByInvoke("ro.miui.ui.version.name"), incremental);
        if (!isValid(version))
        {
          version = getBuildByInvoke("ro.vivo.os.build.display.id");
          // After the last source, "unknown" is substituted only for an empty value, so a
          // non-empty value containing "unknown" is returned unchanged.
          if ((!isValid(version)) && (TextUtils.isEmpty(version)))
            version = "unknown";
        }
      }
    }
    return version;
  }

  private static String getMiuiOsSystem(String versionName, String incremental)
  {
    if ((isValid(versionName)) && (isValid(incremental)))
    {
      if (incremental.startsWith("V"))
        return parseStandMiui(incremental).replace("V", "MIUI");
      return versionName.replace("V", "MIUI") + "." + incremental;
    }
    return "unknown";
  }

  private static String parseStandMiui(String version)
  {
    if ((version == null) || ("".equals(version)))
      return "";
    Matcher matcher = Pattern.compile("V[0-9]+.[0-9]+").matcher(version);
    if (matcher.find())
      return matcher.group();
    return "";
  }

  /**
   * Rejects null, empty and any value containing "unknown" anywhere, not only the exact word.
   */
  private static boolean isValid(String value)
  {
    return (!TextUtils.isEmpty(value)) && (!value.contains("unknown"));
  }

  /**
   * Maps the TelephonyManager NETWORK_TYPE codes 1 to 15 to readable names; 0 and any other code
   * give "unknown".
   */
  private static String getMobileNetworkTypeName(int networkType)
  {
    switch (networkType)
    {
    case 1:
      return "GPRS";
    case 2:
      return "EDGE";
    case 3:
      return "UMTS";
    case 4:
      return "CDMA";
    case 5:
      return "CDMA - EvDo rev. 0";
    case 6:
      return "CDMA - EvDo rev. A";
    case 7:
      return "CDMA - 1xRTT";
    case 8:
      return "HSDPA";
    case 9:
      return "HSUPA";
    case 10:
      return "HSPA";
    case 11:
      return "iDEN";
    case 12:
      return "CDMA - EvDo rev. B";
    case 13:
      return "LTE";
    case 14:
      return "CDMA - eHRPD";
    case 15:
      return "HSPA+";
    default:
      return "unknown";
    }
  }

  // Converts a little-endian packed IPv4 address to dotted notation
  private static String formatIpAddress(int ipAddress)
  {
    // Byte 0 comes first, so 0x0100A8C0 gives 192.168.0.1.
    return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
  }

  /**
   * Calls the hidden static Build.getString(String) by reflection to read a system property; on
   * any reflective failure it logs and returns "unknown", the value the ROM checks treat as
   * missing.
   */
  public static String getBuildByInvoke(String key)
  {
    String value;
    try
    {
      Method method = Class.forName("android.os.Build").getDeclaredMethod("getString", Class.forName("java.lang.String"));
      if (!method.isAccessible())
        method.setAccessible(true);
      // The Build instance is only a receiver for a static method and is ignored by invoke.
      value = (String)method.invoke(new Build(), key);
    }
    catch (Exception e)
    {
      Utils.getInstance().log("DeviceHelper", e);
      value = "unknown";
    }
    return value;
  }

  /**
   * Reads the baseband version through the hidden SystemProperties.get(key, default); a missing
   * property yields "no message", and a reflective failure yields "unknown".
   */
  public static String getBbVersion()
  {
    String version;
    try
    {
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      Object instance = null;
      // The receiver is null because get is static.
      version = (String)systemProperties.getMethod("get", String.class, String.class).invoke(instance, "gsm.version.baseband", "no message");
    }
    catch (Exception e)
    {
      Utils.getInstance().log("DeviceHelper", e);
      version = "unknown";
    }
    return version;
  }

  /**
   * Runs cat on /proc/version and returns the output; "" is returned when the process or read
   * fails.
   */
  public static String getKernel()
  {
    String[] command = { "/system/bin/cat", "/proc/version" };
    String result = "";
    try
    {
      ProcessBuilder processBuilder = new ProcessBuilder(command);
      processBuilder.directory(new File("/system/bin/"));
      processBuilder.redirectErrorStream(true);
      InputStream inputStream = processBuilder.start().getInputStream();
      InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
      result = "";
      String line;
      while ((line = bufferedReader.readLine()) != null)
        result = result + line;
      inputStream.close();
      inputStreamReader.close();
      bufferedReader.close();
      return result;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Walks an ordered chain of manufacturer checks and returns the property that check maps to; the
   * first match wins, and a device matching no check falls back to ro.build.display.id.
   */
  public static String getRomVersion()
  {
    if (isHuawei())
      return getBuildByInvoke("ro.build.version.emui");
    if (is360OS())
      return getBuildByInvoke("ro.build.uiversion");
    if (isCoolpad())
      return getBuildByInvoke("ro.build.display.id");
    if (isGionee())
      return getBuildByInvoke("ro.build.display.id");
    if (isMeizu())
      return getBuildByInvoke("ro.build.display.id");
    if (isMiRom())
      return getBuildByInvoke("ro.miui.ui.version.name");
    if (isOppo())
      return getBuildByInvoke("ro.build.version.opporom");
    if (isVivo())
      return getBuildByInvoke("ro.vivo.os.build.display.id");
    if (isSmartisanOS())
      return getBuildByInvoke("ro.smartisan.version");
    if (isSumsung())
      return getBuildByInvoke("ro.build.display.id");
    if (isNubia())
      return getBuildByInvoke("ro.build.rom.internal.id");
    if (isLg())
      return getBuildByInvoke("ro.lge.factoryversion");
    return getBuildByInvoke("ro.build.display.id");
  }

  /**
   * Builds the whole build map just to read one key, so every Build field and ROM check is
   * evaluated on each call.
   */
  public static String getSerialNum()
  {
    return getBuildInfo().get("build_serial");
  }

  /**
   * Runs the full telephony collection and returns its device id, which is null when permission is
   * missing or no id was reported.
   */
  public static String getImei(Context context)
  {
    return getTelephonyInfo(context).get("telephony_device_id");
  }

  /**
   * Lowercases and strips whitespace before matching, so spaces or tabs inside the property do not
   * stop a match.
   */
  public static boolean isHuawei()
  {
    return (replaceBlank(getBuildByInvoke("ro.product.manufacturer").toLowerCase()).contains("huawei")) || (replaceBlank(getBuildByInvoke("ro.build.fingerprint").toLowerCase()).contains("huawei"));
  }

  public static boolean is360OS()
  {
    String uiVersion = getBuildByInvoke("ro.build.uiversion");
    if (!TextUtils.isEmpty(uiVersion))
      return uiVersion.trim().toLowerCase().contains("360ui");
    return false;
  }

  public static boolean isCoolpad()
  {
    String manufacturer = getBuildByInvoke("ro.product.manufacturer");
    if (!TextUtils.isEmpty(manufacturer))
      return (manufacturer.toLowerCase().contains("coolpad")) || (manufacturer.toLowerCase().contains("yulong"));
    return false;
  }

  public static boolean isGionee()
  {
    String productName = getBuildByInvoke("ro.product.name");
    String manufacturer = getBuildByInvoke("ro.product.manufacturer");
    // Whitespace is removed before lowercasing; the property or the manufacturer alone is enough
    // for a match.
    return (replaceBlank(productName).toLowerCase().contains("gionee")) || (replaceBlank(manufacturer).toLowerCase().contains("gionee"));
  }

  public static boolean isMeizu()
  {
    try
    {
      String manufacturer = getBuildByInvoke("ro.product.manufacturer");
      boolean matches = manufacturer.toLowerCase().contains("meizu");
      if (!matches)
      {
        String fingerprint = Build.FINGERPRINT;
        matches = fingerprint.toLowerCase().contains("meizu");
        if (!matches)
          return false;
      }
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Any non-empty version-name property counts as a match before the manufacturer is consulted.
   */
  public static boolean isMiRom()
  {
    if (!TextUtils.isEmpty(getBuildByInvoke("ro.miui.ui.version.name")))
      return true;
    if (Build.MANUFACTURER != null)
      return replaceBlank(Build.MANUFACTURER).toLowerCase().contains("xiaomi");
    return false;
  }

  public static boolean isOppo()
  {
    try
    {
      String manufacturer = Build.MANUFACTURER;
      if ((!TextUtils.isEmpty(manufacturer)) && (manufacturer.toLowerCase().contains("oppo")))
        return true;
      String fingerprint = Build.FINGERPRINT;
      if ((!TextUtils.isEmpty(fingerprint)) && (fingerprint.toLowerCase().contains("oppo")))
        return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isVivo()
  {
    // Manufacturer and model are joined with "-" and checked together, so the marker in either
    // field matches.
    return replaceBlank((Build.MANUFACTURER + "-" + Build.MODEL).toLowerCase()).contains("vivo");
  }

  public static boolean isSmartisanOS()
  {
    // Compares whole values ignoring case, so a field that only contains the marker as part of a
    // longer string does not match.
    return ("smartisan".equalsIgnoreCase(Build.HOST)) || ("smartisan".equalsIgnoreCase(Build.MANUFACTURER)) || ("smartisan".equalsIgnoreCase(Build.BRAND));
  }

  public static boolean isSumsung()
  {
    return replaceBlank(getBuildByInvoke("ro.product.manufacturer").toLowerCase()).contains("samsung");
  }

  public static boolean isNubia()
  {
    return replaceBlank(getBuildByInvoke("ro.product.manufacturer").toLowerCase()).contains("nubia");
  }

  public static boolean isLg()
  {
    return replaceBlank(getBuildByInvoke("ro.product.manufacturer").toLowerCase()).contains("lge");
  }

  /**
   * Returns "" for null, so callers can chain toLowerCase and contains without a null check.
   */
  public static String replaceBlank(String value)
  {
    // The pattern removes every whitespace character, so "a b\tc" becomes "abc".
    if (value != null)
      return Pattern.compile("\\s*|\t|\r|\n").matcher(value).replaceAll("");
    return "";
  }
}

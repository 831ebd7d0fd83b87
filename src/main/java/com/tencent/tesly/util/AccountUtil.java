package com.tencent.tesly.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.database.table.Program;

/**
 * The signed-in account (ids, tickets, profile) and the app's settings, kept in the app's default
 * SharedPreferences. Where the older screens (SettingUtil) keep the same value, the key is the
 * same, so both versions of a screen see one setting. Getters with different names that read the
 * same key serve the different screens that show one setting.
 */
public class AccountUtil {

    // account, removed by clearAccount (the login and ticket keys are SettingUtil's too)
    static final String KEY_OPEN_ID = "qq_openid";
    static final String KEY_USER_NAME = "login_username";
    static final String KEY_TOKEN = "login_token";
    static final String KEY_REG_SRC = "login_type";
    static final String KEY_NICKNAME = "login_nickname";
    static final String KEY_AVATAR = "qq_avatar";
    static final String KEY_A2 = "qq_a2";
    static final String KEY_ST = "qq_st";
    static final String KEY_SKEY = "qq_skey";
    static final String KEY_PSKEY = "qq_pskey";
    static final String KEY_LSKEY = "qq_lskey";
    static final String KEY_LSKEY_TIME = "qq_lskey_time";
    static final String KEY_LSKEY_UPDATE_SUCCESS = "qq_lskey_update_success";
    static final String KEY_TICKET = "ticket";
    static final String KEY_TEACHER_ID = "teacher_id";
    static final String KEY_QQ_LOGIN = "login_is_login";
    static final String KEY_LOGIN = "login_is_login_tesly";
    static final String KEY_ACCOUNT_FLAG = "account_flag";

    // device values measured once and stored by GpuInfoRenderer through SettingUtil
    static final String KEY_GL_RENDERER = "gl_renderer";
    static final String KEY_GL_VENDOR = "gl_vendor";
    static final String KEY_GL_VERSION = "gl_version";
    static final String KEY_GL_EXTENSIONS = "gl_extensions";

    // capture settings (the setting_* keys are SettingUtil's too)
    static final String KEY_CAPTURE = "setting_capture_status";
    static final String KEY_CAPTURE_SHAKE = "setting_capture_method_shake";
    static final String KEY_CAPTURE_FLOAT = "setting_capture_method_float";
    static final String KEY_FLOAT_NOTIFICATION = "float_notification";
    static final String KEY_CAPTURE_QUALITY = "setting_capture_quality";
    static final String KEY_LOGCAT = "setting_logcat_status";
    static final String KEY_LOGCAT_MODE = "setting_logcat_mode";
    static final String KEY_LOGCAT_BUFFER_MAIN = "setting_logcat_buffer_main";
    static final String KEY_LOGCAT_BUFFER_SYSTEM = "setting_logcat_buffer_system";
    static final String KEY_LOGCAT_BUFFER_EVENTS = "setting_logcat_buffer_events";
    static final String KEY_LOGCAT_BUFFER_RADIO = "setting_logcat_buffer_radio";
    static final String KEY_TCPDUMP = "setting_tcpdump_status";
    static final String KEY_TCPDUMP_OPTION = "tcpdump_option";
    static final String KEY_PACKET_CAPTURE = "setting_packet_capture_status";
    static final String KEY_SCREEN_RECORD = "setting_screenrecord_status";
    static final String KEY_SCREENCAST = "screencast_enabled";
    static final String KEY_SCREENCAST_FPS = "screencast_fps";
    static final String KEY_SCREENCAST_QUALITY = "screencast_quality";
    static final String KEY_SCREENCAST_SPEED = "screencast_speed";
    static final String KEY_KEEP_FILES = "keep_files";

    // app settings
    static final String KEY_START_UP = "start_up_enabled";
    static final String KEY_VOICE_INPUT = "setting_voiceinput_status";
    static final String KEY_SHARE_ALERT_DISABLED = "setting_post_share_alert";

    // tips and badges (show_*, setting_post_guide and current_*_num are SettingUtil's too)
    static final String KEY_FEEDBACK_TIP_COUNT = "show_capture_guide_time";
    static final String KEY_POST_TIP_COUNT = "setting_post_guide";
    static final String KEY_LAUNCH_COUNT = "launch_count";
    static final String KEY_NEW_GUIDE_FLAGS = "show_new_guide";
    static final String KEY_USER_GUIDE_VIEWED = "user_guide_viewed";
    static final String KEY_TUTOR_ITEM_CLICKED = "tutor_item_clicked";
    static final String KEY_BIND_PHONE_TIP_DATE = "bind_phone_tip_date";
    static final String KEY_UNREAD_EXCHANGE = "unread_exchange";
    static final String KEY_ANNOUNCEMENT_COUNT = "current_announcement_num";
    static final String KEY_GIFT_COUNT = "current_gift_num";
    static final String KEY_GOLDEN_BUG_COUNT = "current_golden_bug_num";
    static final String KEY_LUCKY_DRAW_REST_TIME = "lucky_draw_rest_time";

    // times, as nanosecond text since the epoch (TimeController)
    static final String KEY_REFRESH_TIME_PREFIX = "refresh_time_";
    static final String KEY_UPDATE_TIP_TIME = "update_tip_time";
    static final String KEY_UPLOAD_USER_DATA_TIME = "upload_user_data_time";

    // app state
    static final String KEY_RUN_IN_BACKGROUND = "run_in_background";
    static final String KEY_RUNNING = "running";
    static final String KEY_DEVICE_INFO_UPLOADING = "is_bugly_upload_user_data";
    static final String KEY_ROOT_AVAILABLE = "root_available";
    static final String KEY_ROOT_GRANTED = "root_granted";
    static final String KEY_FORCE_UPDATE = "force_update";
    static final String KEY_DOWNLOAD_URL = "download_url";
    static final String KEY_FEATURE = "feature";

    // the report being written (the setting_* keys are SettingUtil's too)
    static final String KEY_TASK_ID = "setting_current_task_id";
    static final String KEY_TASK_NAME = "setting_current_task";
    static final String KEY_TAG_ID = "tag_id";
    static final String KEY_TAG_NAME = "tag_name";
    static final String KEY_CURRENT_TASK_ID = "setting_current_auto_task_id";
    static final String KEY_DEFAULT_TASK_MODE = "setting_is_tesly_task";

    /**
     * "0" stands for "no task chosen" (UploadFeedbackService).
     */
    private static final String NO_TASK_ID = "0";

    /**
     * Bits of the one-time guides still to show (1 task receive, 2 task detail, 4 bug upload,
     * 8 gift exchange, 16 gift receive); all set at first.
     */
    private static final int ALL_GUIDE_FLAGS = 0xFFFFFFFF;

    private static final String[] ACCOUNT_KEYS = {KEY_OPEN_ID, KEY_USER_NAME, KEY_TOKEN, KEY_REG_SRC,
            KEY_NICKNAME, KEY_AVATAR, KEY_A2, KEY_ST, KEY_SKEY, KEY_PSKEY, KEY_LSKEY, KEY_LSKEY_TIME,
            KEY_LSKEY_UPDATE_SUCCESS, KEY_TICKET, KEY_TEACHER_ID, KEY_QQ_LOGIN, KEY_LOGIN, KEY_ACCOUNT_FLAG};

    static SharedPreferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(appContext != null ? appContext : context);
    }

    private static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    private static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    // ---- account ----

    /**
     * Stores what a sign-in returns: the account name (for QQ the QQ number), its token, where the
     * account comes from (e.g. "qq") and the open id that identifies the user to the server.
     * Whether the app's server accepted the account is stored by setLogin afterwards.
     */
    public static void setAccountInfo(Context context, String userName, String token, String regSrc,
                                      String openId) {
        getPreferences(context).edit()
                .putBoolean(KEY_QQ_LOGIN, true)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_TOKEN, token)
                .putString(KEY_REG_SRC, regSrc)
                .putString(KEY_OPEN_ID, openId)
                .apply();
    }

    /**
     * Removes the account and its tickets, and the copies ServerConfig holds for the request
     * headers. The app's settings stay.
     */
    public static void clearAccount(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String key : ACCOUNT_KEYS) {
            editor.remove(key);
        }
        editor.commit();
        ServerConfig.userId = "";
        ServerConfig.userName = "";
    }

    public static String getUserId(Context context) {
        return getString(context, KEY_OPEN_ID, "");
    }

    public static String getOpenId(Context context) {
        return getUserId(context);
    }

    public static String getCurrentUserId(Context context) {
        return getUserId(context);
    }

    public static void setOpenId(Context context, String openId) {
        putString(context, KEY_OPEN_ID, openId);
    }

    /**
     * The account number itself (for QQ the uin).
     */
    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME, "");
    }

    public static String getUin(Context context) {
        return getUserName(context);
    }

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public static String getAccessToken(Context context) {
        return getToken(context);
    }

    public static void setAccessToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static String getRegSrc(Context context) {
        return getString(context, KEY_REG_SRC, "");
    }

    public static String getReSRC(Context context) {
        return getRegSrc(context);
    }

    public static String getNickname(Context context) {
        return getString(context, KEY_NICKNAME, "");
    }

    public static void setNickname(Context context, String nickname) {
        putString(context, KEY_NICKNAME, nickname);
    }

    public static String getAvatar(Context context) {
        return getString(context, KEY_AVATAR, "");
    }

    public static String getAvatarUrl(Context context) {
        return getAvatar(context);
    }

    public static void setAvatar(Context context, String avatar) {
        putString(context, KEY_AVATAR, avatar);
    }

    /**
     * The four QQ login tickets (LoginActivity, QQLoginHelper): A is the A2, C the ST, D the skey
     * and E the pskey.
     */
    public static void setTicketSigA(Context context, String ticket) {
        putString(context, KEY_A2, ticket);
    }

    public static void setTicketSigC(Context context, String ticket) {
        putString(context, KEY_ST, ticket);
    }

    public static void setTicketSigD(Context context, String ticket) {
        putString(context, KEY_SKEY, ticket);
    }

    public static void setTicketSigE(Context context, String ticket) {
        putString(context, KEY_PSKEY, ticket);
    }

    public static String getA2(Context context) {
        return getString(context, KEY_A2, "");
    }

    public static String getA2Key(Context context) {
        return getA2(context);
    }

    public static String getSt(Context context) {
        return getString(context, KEY_ST, "");
    }

    public static String getSkey(Context context) {
        return getString(context, KEY_SKEY, "");
    }

    public static String getPskey(Context context) {
        return getString(context, KEY_PSKEY, "");
    }

    public static String getPsKey(Context context) {
        return getPskey(context);
    }

    /**
     * The LSKey that SkeyUtil stores through SettingUtil.
     */
    public static String getLsKey(Context context) {
        return getString(context, KEY_LSKEY, "");
    }

    /**
     * The session ticket the app's server hands out at login (TicketInterceptor sends it).
     */
    public static String getTicket(Context context) {
        return getString(context, KEY_TICKET, "");
    }

    public static void setTicket(Context context, String ticket) {
        putString(context, KEY_TICKET, ticket);
    }

    public static void setSessionKey(Context context, String sessionKey) {
        setTicket(context, sessionKey);
    }

    /**
     * The inviter saved after a successful bind.
     */
    public static String getTeacherId(Context context) {
        return getString(context, KEY_TEACHER_ID, "");
    }

    public static void saveTeacherId(Context context, String teacherId) {
        putString(context, KEY_TEACHER_ID, teacherId);
    }

    /**
     * Whether the last login reached the app's server; false again after clearAccount.
     */
    public static boolean isLogin(Context context) {
        return getBoolean(context, KEY_LOGIN, false);
    }

    public static void setLogin(Context context, boolean isLogin) {
        putBoolean(context, KEY_LOGIN, isLogin);
    }

    public static void setAccountFlag(Context context, boolean flag) {
        putBoolean(context, KEY_ACCOUNT_FLAG, flag);
    }

    // ---- device ----

    public static String getChannel(Context context) {
        return ApkUtil.getChannel(context);
    }

    public static String getAppVersion(Context context) {
        return PackageHelper.getPackageInfo(context, context.getPackageName())[0];
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkDesc(context);
    }

    /**
     * The IMEI where the phone state may be read, else the Android id.
     */
    public static String getDeviceId(Context context) {
        String deviceId = DeviceHelper.getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * "MIUI", "tos", ... as DeviceHelper names the rom.
     */
    public static String getRomName(Context context) {
        return DeviceHelper.getRomInfo().get(DeviceHelper.ROM_TYPE);
    }

    public static String getGlRenderer(Context context) {
        return getString(context, KEY_GL_RENDERER, "");
    }

    public static String getGlVendor(Context context) {
        return getString(context, KEY_GL_VENDOR, "");
    }

    public static String getGlVersion(Context context) {
        return getString(context, KEY_GL_VERSION, "");
    }

    public static String getGlExtensions(Context context) {
        return getString(context, KEY_GL_EXTENSIONS, "");
    }

    /**
     * The status bar is drawn by the window in the theme's colorPrimaryDark.
     */
    public static void applyWindowFlags(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        try {
            if (a.hasValue(0)) {
                window.setStatusBarColor(a.getColor(0, 0));
            }
        } finally {
            a.recycle();
        }
    }

    // ---- capture settings ----

    /**
     * Screenshots on the whole: the float view and its ways to capture run only while this is on.
     */
    public static boolean isCaptureEnabled(Context context) {
        return getBoolean(context, KEY_CAPTURE, true);
    }

    public static void setCaptureEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_CAPTURE, enabled);
    }

    public static boolean isScreenshotEnabled(Context context) {
        return isCaptureEnabled(context);
    }

    public static boolean isFloatViewEnabled(Context context) {
        return isCaptureEnabled(context);
    }

    /**
     * Shaking the phone takes a screenshot.
     */
    public static boolean isShakeEnabled(Context context) {
        return getBoolean(context, KEY_CAPTURE_SHAKE, true);
    }

    public static boolean isShakeCaptureEnabled(Context context) {
        return isShakeEnabled(context);
    }

    public static boolean isShakeTipEnabled(Context context) {
        return isShakeEnabled(context);
    }

    /**
     * A long press on the float button takes a screenshot.
     */
    public static boolean isFloatButtonEnabled(Context context) {
        return getBoolean(context, KEY_CAPTURE_FLOAT, true);
    }

    public static boolean isFloatWindowCaptureEnabled(Context context) {
        return isFloatButtonEnabled(context);
    }

    public static boolean isLongPressTipEnabled(Context context) {
        return isFloatButtonEnabled(context);
    }

    public static boolean isFloatNotificationEnabled(Context context) {
        return getBoolean(context, KEY_FLOAT_NOTIFICATION, true);
    }

    /**
     * One of the settings_option_high/medium/low texts; "" until one is chosen.
     */
    public static String getScreenshotQuality(Context context) {
        return getString(context, KEY_CAPTURE_QUALITY, "");
    }

    public static String getImageQuality(Context context) {
        return getScreenshotQuality(context);
    }

    /**
     * On unless turned off: the settings pages never let the user switch it off.
     */
    public static boolean isLogcatEnabled(Context context) {
        return getBoolean(context, KEY_LOGCAT, true);
    }

    public static void setLogcatEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_LOGCAT, enabled);
    }

    /**
     * One of the settings_option_logcat_mode texts; "" (a dump when the report is made) until one
     * is chosen.
     */
    public static String getLogcatMode(Context context) {
        return getString(context, KEY_LOGCAT_MODE, "");
    }

    /**
     * Main and system are the buffers read unless others are chosen.
     */
    public static boolean isMainBufferEnabled(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_MAIN, true);
    }

    public static boolean isSystemBufferEnabled(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_SYSTEM, true);
    }

    public static boolean isEventsBufferEnabled(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_EVENTS, false);
    }

    public static boolean isRadioBufferEnabled(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_RADIO, false);
    }

    public static boolean isTcpdumpEnabled(Context context) {
        return getBoolean(context, KEY_TCPDUMP, false);
    }

    public static void setTcpdumpEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_TCPDUMP, enabled);
    }

    /**
     * Extra tcpdump arguments typed by the user.
     */
    public static String getTcpdumpOption(Context context) {
        return getString(context, KEY_TCPDUMP_OPTION, "");
    }

    /**
     * Packet capture through the VPN service, on once the user agreed to the VPN.
     */
    public static boolean isPacketCaptureEnabled(Context context) {
        return getBoolean(context, KEY_PACKET_CAPTURE, false);
    }

    public static boolean isVpnCaptureEnabled(Context context) {
        return isPacketCaptureEnabled(context);
    }

    public static void setVpnCaptureEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_PACKET_CAPTURE, enabled);
    }

    public static void setVpnPrepared(Context context, boolean prepared) {
        setVpnCaptureEnabled(context, prepared);
    }

    public static boolean isScreenRecordEnabled(Context context) {
        return getBoolean(context, KEY_SCREEN_RECORD, false);
    }

    public static void setScreenRecordEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_SCREEN_RECORD, enabled);
    }

    public static boolean isScreencastEnabled(Context context) {
        return getBoolean(context, KEY_SCREENCAST, false);
    }

    public static void setScreencastEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_SCREENCAST, enabled);
    }

    /**
     * The screencast options hold the text of the chosen row; "" until one is chosen.
     */
    public static String getScreencastFps(Context context) {
        return getString(context, KEY_SCREENCAST_FPS, "");
    }

    public static void setScreencastFps(Context context, String fps) {
        putString(context, KEY_SCREENCAST_FPS, fps);
    }

    public static String getScreencastQuality(Context context) {
        return getString(context, KEY_SCREENCAST_QUALITY, "");
    }

    public static void setScreencastQuality(Context context, String quality) {
        putString(context, KEY_SCREENCAST_QUALITY, quality);
    }

    public static String getScreencastSpeed(Context context) {
        return getString(context, KEY_SCREENCAST_SPEED, "");
    }

    public static void setScreencastSpeed(Context context, String speed) {
        putString(context, KEY_SCREENCAST_SPEED, speed);
    }

    /**
     * Whether capture files are kept after they were collected.
     */
    public static boolean isKeepFiles(Context context) {
        return getBoolean(context, KEY_KEEP_FILES, false);
    }

    // ---- app settings ----

    public static boolean isStartUpEnabled(Context context) {
        return getBoolean(context, KEY_START_UP, false);
    }

    public static void setStartUpEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_START_UP, enabled);
    }

    public static boolean isVoiceInputEnabled(Context context) {
        return getBoolean(context, KEY_VOICE_INPUT, false);
    }

    public static void setVoiceInputEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_VOICE_INPUT, enabled);
    }

    /**
     * The alert with the share button after a report was sent; the settings show it as "on" while
     * this is false.
     */
    public static boolean isShareAlertDisabled(Context context) {
        return getBoolean(context, KEY_SHARE_ALERT_DISABLED, false);
    }

    public static void setShareAlertDisabled(Context context, boolean disabled) {
        putBoolean(context, KEY_SHARE_ALERT_DISABLED, disabled);
    }

    public static boolean isShareAlertHidden(Context context) {
        return isShareAlertDisabled(context);
    }

    public static void setShareAlertHidden(Context context, boolean hidden) {
        setShareAlertDisabled(context, hidden);
    }

    public static boolean isSuccessDialogDisabled(Context context) {
        return isShareAlertDisabled(context);
    }

    // ---- tips and badges ----

    public static int getFeedbackTipCount(Context context) {
        return getInt(context, KEY_FEEDBACK_TIP_COUNT, 0);
    }

    public static void setFeedbackTipCount(Context context, int count) {
        putInt(context, KEY_FEEDBACK_TIP_COUNT, count);
    }

    /**
     * How often the report page was opened (up to 3); until then a screenshot shows the longer tip
     * on how to send it.
     */
    public static int getTipCount(Context context) {
        return getInt(context, KEY_POST_TIP_COUNT, 0);
    }

    public static void setTipCount(Context context, int count) {
        putInt(context, KEY_POST_TIP_COUNT, count);
    }

    public static int getLaunchCount(Context context) {
        return getInt(context, KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        putInt(context, KEY_LAUNCH_COUNT, count);
    }

    public static int getNewGuideFlags(Context context) {
        return getInt(context, KEY_NEW_GUIDE_FLAGS, ALL_GUIDE_FLAGS);
    }

    public static void setNewGuideFlags(Context context, int flags) {
        putInt(context, KEY_NEW_GUIDE_FLAGS, flags);
    }

    /**
     * 0 until the user guide ("常见问题") was opened once.
     */
    public static int getUserGuideState(Context context) {
        return getInt(context, KEY_USER_GUIDE_VIEWED, 0);
    }

    public static void setUserGuideState(Context context, int state) {
        putInt(context, KEY_USER_GUIDE_VIEWED, state);
    }

    public static int getUserGuideViewed(Context context) {
        return getUserGuideState(context);
    }

    public static void setUserGuideViewed(Context context, int viewed) {
        setUserGuideState(context, viewed);
    }

    public static int getTutorItemClicked(Context context) {
        return getInt(context, KEY_TUTOR_ITEM_CLICKED, 0);
    }

    public static void setTutorItemClicked(Context context, int clicked) {
        putInt(context, KEY_TUTOR_ITEM_CLICKED, clicked);
    }

    public static String getBindPhoneTipDate(Context context) {
        return getString(context, KEY_BIND_PHONE_TIP_DATE, "");
    }

    public static void setBindPhoneTipDate(Context context, String date) {
        putString(context, KEY_BIND_PHONE_TIP_DATE, date);
    }

    public static boolean hasUnreadExchangeFlag(Context context) {
        return getBoolean(context, KEY_UNREAD_EXCHANGE, false);
    }

    public static void setUnreadExchangeFlag(Context context, boolean unread) {
        putBoolean(context, KEY_UNREAD_EXCHANGE, unread);
    }

    /**
     * The counts last seen by the user; the discover badges show how many the server has more.
     */
    public static int getLastAnnouncementCount(Context context) {
        return getInt(context, KEY_ANNOUNCEMENT_COUNT, 0);
    }

    public static int getLocalAnnouncementCount(Context context) {
        return getLastAnnouncementCount(context);
    }

    public static int getLastGiftCount(Context context) {
        return getInt(context, KEY_GIFT_COUNT, 0);
    }

    public static int getLocalGiftCount(Context context) {
        return getLastGiftCount(context);
    }

    public static void saveGiftCount(Context context, int count) {
        putInt(context, KEY_GIFT_COUNT, count);
    }

    public static int getLastGoldenBugCount(Context context) {
        return getInt(context, KEY_GOLDEN_BUG_COUNT, 0);
    }

    public static int getLocalGoldenBugCount(Context context) {
        return getLastGoldenBugCount(context);
    }

    public static void setGoldenBugCount(Context context, int count) {
        putInt(context, KEY_GOLDEN_BUG_COUNT, count);
    }

    public static void setLuckyDrawRestTime(Context context, int restTime) {
        putInt(context, KEY_LUCKY_DRAW_REST_TIME, restTime);
    }

    // ---- times (TimeController), "0" before the first one ----

    public static String getRefreshTime(Context context, TimeController.RefreshType refreshType) {
        return getString(context, KEY_REFRESH_TIME_PREFIX + refreshType.name(), "0");
    }

    public static void setRefreshTime(Context context, TimeController.RefreshType refreshType, String time) {
        putString(context, KEY_REFRESH_TIME_PREFIX + refreshType.name(), time);
    }

    public static String getUpdateTipTime(Context context) {
        return getString(context, KEY_UPDATE_TIP_TIME, "0");
    }

    public static void setUpdateTipTime(Context context, String time) {
        putString(context, KEY_UPDATE_TIP_TIME, time);
    }

    public static String getUploadUserDataTime(Context context) {
        return getString(context, KEY_UPLOAD_USER_DATA_TIME, "0");
    }

    public static void setUploadUserDataTime(Context context, String time) {
        putString(context, KEY_UPLOAD_USER_DATA_TIME, time);
    }

    // ---- app state ----

    /**
     * Whether the app was left to run in the background rather than closed.
     */
    public static void setRunInBackground(Context context, boolean runInBackground) {
        putBoolean(context, KEY_RUN_IN_BACKGROUND, runInBackground);
    }

    public static void setExitFlag(Context context, boolean enterBackground) {
        setRunInBackground(context, enterBackground);
    }

    public static void setRunning(Context context, boolean running) {
        putBoolean(context, KEY_RUNNING, running);
    }

    /**
     * Set while the device info upload runs.
     */
    public static void setDeviceInfoUploading(Context context, boolean uploading) {
        putBoolean(context, KEY_DEVICE_INFO_UPLOADING, uploading);
    }

    public static void setUploadPending(Context context, boolean pending) {
        setDeviceInfoUploading(context, pending);
    }

    public static void setRootAvailable(Context context, boolean available) {
        putBoolean(context, KEY_ROOT_AVAILABLE, available);
    }

    public static void setRootAccessGranted(Context context, boolean granted) {
        putBoolean(context, KEY_ROOT_GRANTED, granted);
    }

    public static void setForceUpdate(Context context, boolean forceUpdate) {
        putBoolean(context, KEY_FORCE_UPDATE, forceUpdate);
    }

    public static void setDownloadUrl(Context context, String url) {
        putString(context, KEY_DOWNLOAD_URL, url);
    }

    public static void setFeature(Context context, String feature) {
        putString(context, KEY_FEATURE, feature);
    }

    // ---- the report being written ----

    /**
     * The task the report belongs to; "0" when none was chosen.
     */
    public static String getTaskId(Context context) {
        return getString(context, KEY_TASK_ID, NO_TASK_ID);
    }

    public static void setTaskId(Context context, String taskId) {
        putString(context, KEY_TASK_ID, taskId);
    }

    public static void setTaskName(Context context, String taskName) {
        putString(context, KEY_TASK_NAME, taskName);
    }

    public static String getTaskName(Context context) {
        return getString(context, KEY_TASK_NAME, "");
    }

    /**
     * A fixed tag set by a report page of its own (feedback on the app itself) while it is open;
     * while one is set the report goes to the default task.
     */
    public static void setTagId(Context context, String tagId) {
        getPreferences(context).edit()
                .putString(KEY_TAG_ID, tagId)
                .putBoolean(KEY_DEFAULT_TASK_MODE, !TextUtils.isEmpty(tagId))
                .apply();
    }

    public static void setTagName(Context context, String tagName) {
        putString(context, KEY_TAG_NAME, tagName);
    }

    public static String getTagId(Context context) {
        return getString(context, KEY_TAG_ID, "");
    }

    public static String getTagName(Context context) {
        return getString(context, KEY_TAG_NAME, "");
    }

    /**
     * True while the report goes to the default task (the app's own), not to a chosen one.
     */
    public static boolean isDefaultTaskMode(Context context) {
        return getBoolean(context, KEY_DEFAULT_TASK_MODE, false);
    }

    /**
     * The task of the automated test last started.
     */
    public static void setCurrentTaskId(Context context, String taskId) {
        putString(context, KEY_CURRENT_TASK_ID, taskId);
    }

    /**
     * The package of the program under test, "" when there is none.
     */
    public static String getProgramId(Context context) {
        Program program = AppStateHelper.getProgram(context);
        return program == null || program.getPackageName() == null ? "" : program.getPackageName();
    }
}

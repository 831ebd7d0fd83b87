/*
 * Keeps login state, QQ tickets, the chosen task and bug target, capture and logcat options, guide
 * counters and device GL strings as typed values under the string keys declared below. Most
 * accessors go through prefs() and the private get/put helpers, each of which opens its own editor
 * and calls apply(). setLogin and setLogout instead chain several changes into one editor, so
 * those changes land together. apply() updates the in-memory preferences at once and writes to
 * disk in the background, so a read right after a write sees the new value. Getters fill in a
 * per-key default whenever a key is absent.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.bugly.sdk.helper.DeviceHelper;

import java.util.Map;

/**
 * Settings and login state of the older screens, kept in the app's default shared preferences
 * (where a preference screen writes its options too). Every method takes any Context.
 */
public class SettingUtil {

    // login
    private static final String KEY_LOGIN_IS_LOGIN = "login_is_login";
    /**
     * Kept apart from KEY_LOGIN_IS_LOGIN: setLogin never sets it, only setLoginIsLoginTesly does,
     * and setLogout clears both.
     */
    private static final String KEY_LOGIN_IS_LOGIN_TESLY = "login_is_login_tesly";
    /**
     * Username, token and type are written together by setLogin and removed together by setLogout.
     */
    private static final String KEY_LOGIN_USERNAME = "login_username";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGIN_NICKNAME = "login_nickname";
    /**
     * Written by setLogin, which falls back to the username when no open id is given.
     */
    private static final String KEY_QQ_OPENID = "qq_openid";
    private static final String KEY_QQ_AVATAR = "qq_avatar";

    // QQ tickets
    private static final String KEY_QQ_ST = "qq_st";
    /**
     * The ticket keys are set only through their own setters below; setLogin does not touch them.
     */
    private static final String KEY_QQ_SKEY = "qq_skey";
    private static final String KEY_QQ_A2 = "qq_a2";
    private static final String KEY_QQ_PSKEY = "qq_pskey";
    private static final String KEY_LSKEY = "qq_lskey";
    /**
     * Holds whatever date string the caller passes; nothing in this class parses or compares it.
     */
    private static final String KEY_LSKEY_TIME = "qq_lskey_time";
    private static final String KEY_LSKEY_UPDATE_SUCCESS = "qq_lskey_update_success";

    // current task and bug target
    private static final String KEY_CURRENT_TASK = "setting_current_task";
    private static final String KEY_CURRENT_TASK_ID = "setting_current_task_id";
    private static final String KEY_CURRENT_AUTO_TASK_ID = "setting_current_auto_task_id";
    private static final String KEY_CURRENT_NOTIFY = "setting_current_notify";
    private static final String KEY_CURRENT_TAPD_ID = "setting_current_tapd_id";
    private static final String KEY_CURRENT_TAPD_NAME = "setting_current_tapd_name";
    private static final String KEY_IS_TESLY_TASK = "setting_is_tesly_task";
    private static final String KEY_LAST_FEEDBACK = "setting_last_feedback";

    // capture and collection options
    private static final String KEY_CAPTURE_STATUS = "setting_capture_status";
    /**
     * This class only reads these option keys and never writes them, so the stored values come
     * from other writers using the same strings. Changing a string here strands the user's earlier
     * choice and falls back to the getter's default.
     */
    private static final String KEY_CAPTURE_METHOD_SHAKE = "setting_capture_method_shake";
    private static final String KEY_CAPTURE_METHOD_FLOAT = "setting_capture_method_float";
    private static final String KEY_CAPTURE_QUALITY = "setting_capture_quality";
    private static final String KEY_LOGCAT_STATUS = "setting_logcat_status";
    private static final String KEY_LOGCAT_MODE = "setting_logcat_mode";
    private static final String KEY_LOGCAT_BUFFER_MAIN = "setting_logcat_buffer_main";
    private static final String KEY_LOGCAT_BUFFER_SYSTEM = "setting_logcat_buffer_system";
    private static final String KEY_LOGCAT_BUFFER_EVENTS = "setting_logcat_buffer_events";
    private static final String KEY_LOGCAT_BUFFER_RADIO = "setting_logcat_buffer_radio";
    private static final String KEY_TCPDUMP_STATUS = "setting_tcpdump_status";
    private static final String KEY_PACKET_CAPTURE_STATUS = "setting_packet_capture_status";
    private static final String KEY_SCREENRECORD_STATUS = "setting_screenrecord_status";
    private static final String KEY_VOICEINPUT_STATUS = "setting_voiceinput_status";
    private static final String KEY_POST_SHARE_ALERT = "setting_post_share_alert";

    // guides and tips
    private static final String KEY_ADD_IMG_GUIDE = "setting_add_img_guide";
    /**
     * The post guide, tip view, capture guide and forum values are plain counters; the new-guide
     * and snack-bar keys hold bit sets.
     */
    private static final String KEY_POST_GUIDE = "setting_post_guide";
    private static final String KEY_POST_TIP_VIEW = "setting_post_tip_view";
    private static final String KEY_SHOW_CAPTURE_GUIDE_TIME = "show_capture_guide_time";
    private static final String KEY_SHOW_NEW_GUIDE = "show_new_guide";
    private static final String KEY_SHOW_NEW_GUIDE_RED_POINT = "show_new_guide_red_point";
    private static final String KEY_SHOW_NEW_SNACK_BAR_TIP = "show_new_snack_bar_tip";
    private static final String KEY_IS_SHOW_BUG_APPEAL_TIP = "is_show_bug_appeal_tip";
    private static final String KEY_IS_SHOW_SHARE_TESLY_TIP = "is_show_share_tesly_tip";
    private static final String KEY_BBS_NEW_TIP_TIME = "bbs_new_tip_time";
    private static final String KEY_LAST_SHOW_BBS_TIP_DATE = "last_show_bbs_tip_date";

    // counts seen locally, compared with the server's counts for the "new" badges
    private static final String KEY_CURRENT_ANNOUNCEMENT_NUM = "current_announcement_num";
    private static final String KEY_CURRENT_GIFT_NUM = "current_gift_num";
    private static final String KEY_CURRENT_GOLDEN_BUG_NUM = "current_golden_bug_num";

    // device
    private static final String KEY_GL_VENDOR = "gl_vendor";
    private static final String KEY_GL_RENDERER = "gl_renderer";
    private static final String KEY_GL_VERSION = "gl_version";
    private static final String KEY_GL_EXTENSIONS = "gl_extensions";
    private static final String KEY_IS_BUGLY_UPLOAD_USER_DATA = "is_bugly_upload_user_data";
    private static final String KEY_BUG_HOME_ANIMATE_RUNNING = "bug_home_animate_running";

    /**
     * No task chosen: the task id is "0" (UploadService refuses a manual upload then) and the
     * name is "未选择".
     */
    private static final String NO_TASK_ID = "0";
    /**
     * Neither value is ever stored; both are only defaults returned by the task getters.
     */
    private static final String NO_TASK_NAME = "未选择";

    /**
     * Guide and tip flags are bit sets of what is still to be shown; all bits start set.
     */
    private static final int ALL_FLAGS = 0xFFFFFFFF;

    /**
     * Any Context of the app resolves to the same default file, named after the package, so
     * callers may pass an activity, a service or the application. The fallback covers a Context
     * whose getApplicationContext() returns null.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /**
     * Each key must keep one value type, because SharedPreferences throws ClassCastException when,
     * for example, an int stored under a key is later read as a string.
     */
    private static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * A null value removes the key, so the getter returns its default again.
     */
    private static void putString(Context context, String key, String value) {
        // Example: setSettingCurrentTask(ctx, null) removes setting_current_task, after which
        // getSettingCurrentTask returns NO_TASK_NAME again.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            // apply() reports no failure; the write is queued and the method returns at once.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // Each call uses its own editor, so two consecutive puts are two separate apply() calls;
        // group changes in one chain when readers must never see half of them.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * Stores the full 32-bit value, so negative bit sets such as ALL_FLAGS round-trip unchanged.
     */
    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // ---------------------------------------------------------------- login

    /**
     * Stores a successful sign-in; the account name doubles as the open id.
     */
    public static void setLogin(Context context, String username, String token, String loginType) {
        // Example: setLogin(ctx, "u1", "t", "qq") stores "u1" both as login_username and as
        // qq_openid.
        setLogin(context, username, token, loginType, username);
    }

    /**
     * openId is stored as given; a null in this editor chain removes the key, just as putString
     * does.
     */
    public static void setLogin(Context context, String username, String token, String loginType, String openId) {
        // The flag and the four strings go into one editor and one apply(). Nickname, avatar, QQ
        // tickets and the Tesly flag are left as they are, so a second login without setLogout in
        // between keeps the previous account's tickets.
        prefs(context).edit()
                .putBoolean(KEY_LOGIN_IS_LOGIN, true)
                .putString(KEY_LOGIN_USERNAME, username)
                .putString(KEY_LOGIN_TOKEN, token)
                .putString(KEY_LOGIN_TYPE, loginType)
                .putString(KEY_QQ_OPENID, openId)
                .apply();
    }

    /**
     * Forgets the account, its tickets and the Tesly login.
     */
    public static void setLogout(Context context) {
        // Clears everything tied to the account in one apply(); the task choice, capture options,
        // guide flags, counts and GL strings survive. The flags are written false rather than
        // removed, which reads the same because their getters default to false.
        prefs(context).edit()
                .putBoolean(KEY_LOGIN_IS_LOGIN, false)
                .putBoolean(KEY_LOGIN_IS_LOGIN_TESLY, false)
                .putBoolean(KEY_LSKEY_UPDATE_SUCCESS, false)
                .remove(KEY_LOGIN_USERNAME)
                .remove(KEY_LOGIN_TOKEN)
                .remove(KEY_LOGIN_TYPE)
                .remove(KEY_LOGIN_NICKNAME)
                .remove(KEY_QQ_OPENID)
                .remove(KEY_QQ_AVATAR)
                .remove(KEY_QQ_ST)
                .remove(KEY_QQ_SKEY)
                .remove(KEY_QQ_A2)
                .remove(KEY_QQ_PSKEY)
                .remove(KEY_LSKEY)
                .remove(KEY_LSKEY_TIME)
                .apply();
    }

    /**
     * Reports only the stored flag, which is true from setLogin until setLogout; the token is not
     * checked.
     */
    public static boolean getLoginIsLogin(Context context) {
        return getBoolean(context, KEY_LOGIN_IS_LOGIN, false);
    }

    public static boolean getLoginIsLoginTesly(Context context) {
        return getBoolean(context, KEY_LOGIN_IS_LOGIN_TESLY, false);
    }

    public static void setLoginIsLoginTesly(Context context, boolean isLogin) {
        putBoolean(context, KEY_LOGIN_IS_LOGIN_TESLY, isLogin);
    }

    /**
     * An absent username, for example after setLogout, reads as "".
     */
    public static String getLoginUsername(Context context) {
        return getString(context, KEY_LOGIN_USERNAME, "");
    }

    public static String getLoginToken(Context context) {
        return getString(context, KEY_LOGIN_TOKEN, "");
    }

    public static String getLoginType(Context context) {
        return getString(context, KEY_LOGIN_TYPE, "");
    }

    /**
     * The nickname is written only by setLoginNickname, so it reads "" after setLogout until one
     * is stored again.
     */
    public static String getLoginNickname(Context context) {
        return getString(context, KEY_LOGIN_NICKNAME, "");
    }

    public static void setLoginNickname(Context context, String nickname) {
        putString(context, KEY_LOGIN_NICKNAME, nickname);
    }

    /**
     * After the four-argument setLogin this equals getLoginUsername.
     */
    public static String getQqOpenID(Context context) {
        return getString(context, KEY_QQ_OPENID, "");
    }

    public static String getQQAvatar(Context context) {
        return getString(context, KEY_QQ_AVATAR, "");
    }

    public static void setQQAvatar(Context context, String avatarUrl) {
        putString(context, KEY_QQ_AVATAR, avatarUrl);
    }

    /**
     * The recruiting teacher's id, read from the installed package.
     */
    public static String getTeacherId(Context context) {
        // Nothing is stored for this value or for getChannel; each call asks ApkUtil, so logging
        // out does not affect them.
        return ApkUtil.getTeacherId(context);
    }

    /**
     * The distribution channel, read from the installed package.
     */
    public static String getChannel(Context context) {
        return ApkUtil.getChannel(context);
    }

    // ---------------------------------------------------------------- QQ tickets

    public static String getQQSt(Context context) {
        // Each ticket has its own key and setter, nothing here keeps them consistent with one
        // another, and only setLogout clears them as a group. An absent ticket reads as "".
        return getString(context, KEY_QQ_ST, "");
    }

    public static void setQQSt(Context context, String st) {
        putString(context, KEY_QQ_ST, st);
    }

    public static String getQQSkey(Context context) {
        return getString(context, KEY_QQ_SKEY, "");
    }

    public static void setQQSkey(Context context, String skey) {
        putString(context, KEY_QQ_SKEY, skey);
    }

    public static String getQQA2(Context context) {
        return getString(context, KEY_QQ_A2, "");
    }

    public static void setQQA2(Context context, String a2) {
        putString(context, KEY_QQ_A2, a2);
    }

    public static String getQQPskey(Context context) {
        return getString(context, KEY_QQ_PSKEY, "");
    }

    public static void setQQPskey(Context context, String pskey) {
        putString(context, KEY_QQ_PSKEY, pskey);
    }

    public static String getLSkey(Context context) {
        return getString(context, KEY_LSKEY, "");
    }

    /**
     * Storing a new LSKey leaves KEY_LSKEY_TIME and the update-success flag unchanged; each has
     * its own setter.
     */
    public static void setLSkey(Context context, String lskey) {
        putString(context, KEY_LSKEY, lskey);
    }

    /**
     * The day ("yyyy-MM-dd") the LSKey was stored.
     */
    public static String getLSkeyTime(Context context) {
        return getString(context, KEY_LSKEY_TIME, "");
    }

    public static void setLSkeyTime(Context context, String date) {
        putString(context, KEY_LSKEY_TIME, date);
    }

    /**
     * False by default and written false again by setLogout.
     */
    public static boolean getIsQQLSkeyUpdateSuccess(Context context) {
        return getBoolean(context, KEY_LSKEY_UPDATE_SUCCESS, false);
    }

    public static void setIsQQLSkeyUpdateSuccess(Context context, boolean success) {
        putBoolean(context, KEY_LSKEY_UPDATE_SUCCESS, success);
    }

    // ---------------------------------------------------------------- current task and bug target

    public static String getSettingCurrentTask(Context context) {
        // Falls back to NO_TASK_NAME while no name is stored.
        return getString(context, KEY_CURRENT_TASK, NO_TASK_NAME);
    }

    public static void setSettingCurrentTask(Context context, String taskName) {
        putString(context, KEY_CURRENT_TASK, taskName);
    }

    public static String getSettingCurrentTaskId(Context context) {
        // Defaults to NO_TASK_ID ("0"). Name and id agree on the no-task state only while both are
        // absent; storing one without the other leaves them out of step.
        return getString(context, KEY_CURRENT_TASK_ID, NO_TASK_ID);
    }

    public static void setSettingCurrentTaskId(Context context, String taskId) {
        putString(context, KEY_CURRENT_TASK_ID, taskId);
    }

    /**
     * The task that the running automated test reports its bugs to.
     */
    public static String getSettingCurrentAutoTaskId(Context context) {
        // A separate key from the manual task id with the same "0" default, so choosing a manual
        // task does not change it.
        return getString(context, KEY_CURRENT_AUTO_TASK_ID, NO_TASK_ID);
    }

    public static void setSettingCurrentAutoTaskId(Context context, String taskId) {
        putString(context, KEY_CURRENT_AUTO_TASK_ID, taskId);
    }

    public static boolean getIsTeslyTask(Context context) {
        return getBoolean(context, KEY_IS_TESLY_TASK, false);
    }

    public static void setIsTeslyTask(Context context, boolean isTeslyTask) {
        putBoolean(context, KEY_IS_TESLY_TASK, isTeslyTask);
    }

    /**
     * The people last notified of a bug.
     */
    public static String getSettingCurrentNotify(Context context) {
        return getString(context, KEY_CURRENT_NOTIFY, "");
    }

    public static void setSettingCurrentNotify(Context context, String notify) {
        putString(context, KEY_CURRENT_NOTIFY, notify);
    }

    /**
     * The TAPD project bugs go to; null while none is chosen.
     */
    public static String getSettingCurrentTapdId(Context context) {
        // Unlike most string getters here, the default is null, so a caller must check for null
        // before using it. The same holds for the TAPD name, the last feedback, the capture
        // quality and the last forum tip date.
        return getString(context, KEY_CURRENT_TAPD_ID, null);
    }

    /**
     * Id and name are separate keys; clearing one with null leaves the other set.
     */
    public static void setSettingCurrentTapdId(Context context, String tapdId) {
        putString(context, KEY_CURRENT_TAPD_ID, tapdId);
    }

    public static String getSettingCurrentTapdName(Context context) {
        return getString(context, KEY_CURRENT_TAPD_NAME, null);
    }

    public static void setSettingCurrentTapdName(Context context, String tapdName) {
        putString(context, KEY_CURRENT_TAPD_NAME, tapdName);
    }

    /**
     * Text of a feedback whose sending failed; null when there is none.
     */
    public static String getSettingLastFeedback(Context context) {
        return getString(context, KEY_LAST_FEEDBACK, null);
    }

    public static void setSettingLastFeedback(Context context, String content) {
        putString(context, KEY_LAST_FEEDBACK, content);
    }

    // ---------------------------------------------------------------- capture and collection options

    public static boolean getSettingCaptureStatus(Context context) {
        // Defaults to true, as do the shake and float methods below, so on a fresh install capture
        // is on with both triggers.
        return getBoolean(context, KEY_CAPTURE_STATUS, true);
    }

    public static boolean getSettingCaptureMethodShake(Context context) {
        return getBoolean(context, KEY_CAPTURE_METHOD_SHAKE, true);
    }

    public static boolean getSettingCaptureMethodFloat(Context context) {
        return getBoolean(context, KEY_CAPTURE_METHOD_FLOAT, true);
    }

    /**
     * The label of the chosen screenshot quality; null keeps the plug-in's best quality.
     */
    public static String getSettingCaptureQuality(Context context) {
        return getString(context, KEY_CAPTURE_QUALITY, null);
    }

    public static boolean getSettingLogcatStatus(Context context) {
        // Logcat defaults to on with the main and system buffers; the events and radio buffers
        // default to off.
        return getBoolean(context, KEY_LOGCAT_STATUS, true);
    }

    /**
     * The label of the chosen logcat mode; "" (neither system nor monitor) runs a plain logcat.
     */
    public static String getSettingLogcatMode(Context context) {
        return getString(context, KEY_LOGCAT_MODE, "");
    }

    public static boolean getSettingLogcatBufferMain(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_MAIN, true);
    }

    public static boolean getSettingLogcatBufferSystem(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_SYSTEM, true);
    }

    public static boolean getSettingLogcatBufferEvents(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_EVENTS, false);
    }

    public static boolean getSettingLogcatBufferRadio(Context context) {
        return getBoolean(context, KEY_LOGCAT_BUFFER_RADIO, false);
    }

    /**
     * Tcpdump, packet capture, screen recording and voice input all default to off.
     */
    public static boolean getSettingTcpdumpStatus(Context context) {
        return getBoolean(context, KEY_TCPDUMP_STATUS, false);
    }

    public static boolean getSettingPacketCaptureStatus(Context context) {
        return getBoolean(context, KEY_PACKET_CAPTURE_STATUS, false);
    }

    public static boolean getSettingScreenrecordStatus(Context context) {
        return getBoolean(context, KEY_SCREENRECORD_STATUS, false);
    }

    public static boolean getSettingVoiceinputStatus(Context context) {
        return getBoolean(context, KEY_VOICEINPUT_STATUS, false);
    }

    /**
     * Set when the user turned the "share after upload" alert off.
     */
    public static boolean getSettingPostShareAlert(Context context) {
        // Defaults to false, so the alert is shown until a stored true says otherwise.
        return getBoolean(context, KEY_POST_SHARE_ALERT, false);
    }

    // ---------------------------------------------------------------- guides and tips

    public static boolean getSettingAddImgGuide(Context context) {
        return getBoolean(context, KEY_ADD_IMG_GUIDE, false);
    }

    public static void setSettingAddImgGuide(Context context, boolean shown) {
        putBoolean(context, KEY_ADD_IMG_GUIDE, shown);
    }

    /**
     * These counters start at 0 and store whatever number the caller passes; nothing is
     * incremented here.
     */
    public static int getSettingPostGuide(Context context) {
        return getInt(context, KEY_POST_GUIDE, 0);
    }

    public static void setSettingPostGuide(Context context, int times) {
        putInt(context, KEY_POST_GUIDE, times);
    }

    public static int getSettingPostTipView(Context context) {
        return getInt(context, KEY_POST_TIP_VIEW, 0);
    }

    public static void setSettingPostTipView(Context context, int times) {
        putInt(context, KEY_POST_TIP_VIEW, times);
    }

    public static int getShowCaptureGuideTime(Context context) {
        return getInt(context, KEY_SHOW_CAPTURE_GUIDE_TIME, 0);
    }

    public static void setShowCaptureGuideTime(Context context, int times) {
        putInt(context, KEY_SHOW_CAPTURE_GUIDE_TIME, times);
    }

    /**
     * Bits of the new-user guides still to show.
     */
    public static int getShowNewGuide(Context context) {
        // ALL_FLAGS is -1 as an int, so a fresh install reads -1, with every one of the 32 bits
        // set.
        return getInt(context, KEY_SHOW_NEW_GUIDE, ALL_FLAGS);
    }

    public static void setShowNewGuide(Context context, int flags) {
        // The whole set is overwritten; for example, storing -1 with bit 1 cleared (-1 & ~2 = -3)
        // leaves every other guide pending.
        putInt(context, KEY_SHOW_NEW_GUIDE, flags);
    }

    public static int getShowNewGuideRedPoint(Context context) {
        // Defaults to 0, not ALL_FLAGS, unlike the two bit sets around it.
        return getInt(context, KEY_SHOW_NEW_GUIDE_RED_POINT, 0);
    }

    public static void setShowNewGuideRedPoint(Context context, int value) {
        putInt(context, KEY_SHOW_NEW_GUIDE_RED_POINT, value);
    }

    /**
     * Bits of the snack-bar tips still to show.
     */
    public static int getShowNewSnackBarTip(Context context) {
        // Same ALL_FLAGS default as the new-user guides, so it reads -1 until the first store.
        return getInt(context, KEY_SHOW_NEW_SNACK_BAR_TIP, ALL_FLAGS);
    }

    public static void setShowNewSnackBarTip(Context context, int flags) {
        putInt(context, KEY_SHOW_NEW_SNACK_BAR_TIP, flags);
    }

    public static boolean getIsShowBugAppealTip(Context context) {
        // Defaults to true, so the appeal tip shows until false is stored.
        return getBoolean(context, KEY_IS_SHOW_BUG_APPEAL_TIP, true);
    }

    public static void setIsShowBugAppealTip(Context context, boolean show) {
        putBoolean(context, KEY_IS_SHOW_BUG_APPEAL_TIP, show);
    }

    /**
     * This class has a setter for this key but no getter.
     */
    public static void setIsShowShareTeslyTip(Context context, boolean show) {
        putBoolean(context, KEY_IS_SHOW_SHARE_TESLY_TIP, show);
    }

    /**
     * How often the forum was entered from the discover tab.
     */
    public static int getBbsNewTipTime(Context context) {
        return getInt(context, KEY_BBS_NEW_TIP_TIME, 0);
    }

    public static void setBbsNewTipTime(Context context, int times) {
        putInt(context, KEY_BBS_NEW_TIP_TIME, times);
    }

    /**
     * The day ("yyyy-MM-dd") the forum tip was last shown; null if never.
     */
    public static String getLastShowBbsTipDate(Context context) {
        return getString(context, KEY_LAST_SHOW_BBS_TIP_DATE, null);
    }

    public static void setLastShowBbsTipDate(Context context, String date) {
        // Passing null forgets the day, so getLastShowBbsTipDate returns null again.
        putString(context, KEY_LAST_SHOW_BBS_TIP_DATE, date);
    }

    // ---------------------------------------------------------------- counts seen locally

    public static int getCurrentAnnouncementNum(Context context) {
        // Stays 0 until a count is first stored.
        return getInt(context, KEY_CURRENT_ANNOUNCEMENT_NUM, 0);
    }

    public static void setCurrentAnnouncementNum(Context context, int num) {
        putInt(context, KEY_CURRENT_ANNOUNCEMENT_NUM, num);
    }

    public static int getCurrentGiftNum(Context context) {
        return getInt(context, KEY_CURRENT_GIFT_NUM, 0);
    }

    public static void setCurrentGiftNum(Context context, int num) {
        putInt(context, KEY_CURRENT_GIFT_NUM, num);
    }

    public static int getCurrentGoldenBugNum(Context context) {
        return getInt(context, KEY_CURRENT_GOLDEN_BUG_NUM, 0);
    }

    public static void setCurrentGoldenBugNum(Context context, int num) {
        putInt(context, KEY_CURRENT_GOLDEN_BUG_NUM, num);
    }

    // ---------------------------------------------------------------- device

    public static String getGlVendor(Context context) {
        // GL strings are stored per install and read as "" until set.
        return getString(context, KEY_GL_VENDOR, "");
    }

    public static void setGlVendor(Context context, String vendor) {
        putString(context, KEY_GL_VENDOR, vendor);
    }

    public static String getGlRenderer(Context context) {
        return getString(context, KEY_GL_RENDERER, "");
    }

    public static void setGlRenderer(Context context, String renderer) {
        putString(context, KEY_GL_RENDERER, renderer);
    }

    public static String getGlVersion(Context context) {
        return getString(context, KEY_GL_VERSION, "");
    }

    public static void setGlVersion(Context context, String version) {
        putString(context, KEY_GL_VERSION, version);
    }

    public static String getGlExtensions(Context context) {
        return getString(context, KEY_GL_EXTENSIONS, "");
    }

    public static void setGlExtensions(Context context, String extensions) {
        putString(context, KEY_GL_EXTENSIONS, extensions);
    }

    /**
     * The ROM family as DeviceHelper names it; a "qrom" product of unknown ROM counts as "tos".
     */
    public static String getRomType(Context context) {
        // A null ROM map leaves romType null before the qrom check.
        Map<String, String> romInfo = DeviceHelper.getRomInfo();
        String romType = romInfo == null ? null : romInfo.get("rom_type");
        // DeviceHelper.getBuildInfo() is read on every call, and its build_product entry drives
        // only the qrom fallback.
        String product = DeviceHelper.getBuildInfo().get("build_product");
        // Examples: rom_type "unknown" with build_product "qrom_abc" gives "tos", while rom_type
        // null with product "generic" returns null. The prefix test is case-sensitive, so "QROM"
        // does not match.
        if ((romType == null || "unknown".equals(romType)) && product != null && product.startsWith("qrom")) {
            romType = "tos";
        }
        // Any other rom_type, including "unknown" for a non-qrom product, passes through
        // unchanged.
        return romType;
    }

    /**
     * Like setBugHomeAnimateRunning, this only stores; nothing in this class reads the value back.
     */
    public static void setIsBuglyUploadUserData(Context context, boolean uploaded) {
        putBoolean(context, KEY_IS_BUGLY_UPLOAD_USER_DATA, uploaded);
    }

    public static void setBugHomeAnimateRunning(Context context, boolean running) {
        putBoolean(context, KEY_BUG_HOME_ANIMATE_RUNNING, running);
    }
}

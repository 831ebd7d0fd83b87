/*
 * Rate-limits three recurring actions by comparing the current time with a timestamp string stored
 * through AccountUtil. Each check method parses the stored value and turns the difference into
 * whole seconds. Once that exceeds its threshold, it stores the current time and returns true.
 * Otherwise, or if parsing fails, it returns false and leaves the stored value untouched.
 */
package com.tencent.tesly.controller;

import android.content.Context;
import android.util.Log;

import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.TeslyLog;

public class TimeController {
    private static final String LOG_TAG = TimeController.class.getSimpleName();
    /**
     * Thresholds are in seconds: 1800 s is 30 minutes for page refresh and for the update tip, and
     * 30 s is used for uploading user data.
     */
    private static final int REFRESH_TIME = 1800;
    private static final int SHOW_UPDATE_TIP_TIME = 1800;
    private static final int UPLOAD_USER_DATA_TIME = 30;
    /**
     * Divides a nanosecond difference down to whole seconds.
     */
    private static final int NS_DIVISION_FACTOR = 1000000000;

    public enum RefreshType {
        TeslyFragmentIndex, TeslyFragmentTask, TeslyFragmentDiscover, TeslyFragmentUser
    }

    public static boolean checkIsOverRefreshTime(Context context, RefreshType refreshType) {
        try {
            Long oldTime = Long.parseLong(AccountUtil.getRefreshTime(context, refreshType));
            Long currentTime = getCurrentTimeStamp();
            // Integer division truncates: a difference of 1,801,000,000,000 ns gives 1801 s and
            // passes, while 1800.9 s becomes 1800 and does not exceed REFRESH_TIME.
            Long result = (currentTime - oldTime) / NS_DIVISION_FACTOR;

            if (result > REFRESH_TIME) { // 是否已经过了30分钟？
                // Storing the new time here restarts the window, so repeated calls return true at
                // most once per 30 minutes for each refresh type.
                AccountUtil.setRefreshTime(context, refreshType, currentTime + "");
                return true;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "解析zhangsan刷新时间出错");
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkIsShowUpdateTip(Context context) {
        try {
            Long oldTime = Long.parseLong(AccountUtil.getUpdateTipTime(context));
            Long currentTime = getCurrentTimeStamp();
            Long result = (currentTime - oldTime) / NS_DIVISION_FACTOR;

            if (result > SHOW_UPDATE_TIP_TIME) {
                AccountUtil.setUpdateTipTime(context, currentTime + "");
                return true;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "解析zhangsan刷新时间出错");
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkIsUploadUserData(Context context) {
        try {
            Long oldTime = Long.parseLong(AccountUtil.getUploadUserDataTime(context));
            Long currentTime = getCurrentTimeStamp();
            Long result = (currentTime - oldTime);
            TeslyLog.debugLogAlt(LOG_TAG, "result diff is:" + result);
            TeslyLog.debugLogAlt(LOG_TAG, "result second is:" + result / NS_DIVISION_FACTOR);

            TeslyLog.debugLogAlt(LOG_TAG, "已经过了：" + result / NS_DIVISION_FACTOR);
            TeslyLog.debugLogAlt(LOG_TAG, "阈值：" + UPLOAD_USER_DATA_TIME);
            if ((result / NS_DIVISION_FACTOR > UPLOAD_USER_DATA_TIME)) { // 30秒
                AccountUtil.setUploadUserDataTime(context, currentTime + "");
                return true;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "zhangsan，解析上传用户信息的时间出错");
            e.printStackTrace();
        }
        return false;
    }

    public static Long getCurrentTimeStamp() {

        // Milliseconds are scaled by 1,000,000 into the nanosecond unit that the check methods
        // store and divide back, so precision is still one millisecond.
        return System.currentTimeMillis() * 1000000L;
    }
}

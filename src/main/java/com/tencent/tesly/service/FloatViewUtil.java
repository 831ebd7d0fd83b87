/*
 * Starts plugins and shows the floating capture window, with a short usage hint shown on at most
 * the first three calls while capture is enabled.
 */
package com.tencent.tesly.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.util.PermissionUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

public class FloatViewUtil {

    public static void showFloatView(Context context) {
        try {
            // The window is shown only when the overlay permission check passes; any exception is
            // printed and swallowed.
            if(PermissionUtil.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                FloatViewService.showFloat(context);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFloatViewTip(Context context) {

        if(SettingUtil.getSettingCaptureStatus(context)) {
            showFloatView(context);
            int currentShowTimes = SettingUtil.getShowCaptureGuideTime(context);
            // The stored count is read before it is incremented: counts 0, 1 and 2 show the hint
            // and raise the count to 3, after which no hint appears; if both the shake and float
            // methods are on, both toasts are queued.
            if(currentShowTimes < 3) {
                SettingUtil.setShowCaptureGuideTime(context, currentShowTimes + 1);
                if(SettingUtil.getSettingCaptureMethodShake(context)) {
                    ToastUtil.showShortToast(context, "点击悬浮窗提交反馈，摇一摇截图");
                }
                if(SettingUtil.getSettingCaptureMethodFloat(context)) {
                    ToastUtil.showShortToast(context, "点击悬浮窗提交反馈，长按截图");
                }
            }
        }
    }

    public static void start(Context context){
        PluginManager.start(context);
        showFloatViewTip(context);
    }

    public static void hideFloatView() {
       FloatViewService.hideFloat();
    }
}

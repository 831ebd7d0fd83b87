/*
 * Opens a URL with an implicit ACTION_VIEW intent, so any installed app that handles the URI may
 * show it.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.util.LogUtils;

public class IntentUtil {
    /**
     * 隐式intent启动浏览器
     * 
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Failures such as no matching activity are logged and swallowed; the caller gets no
        // signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("隐式intent启动浏览器失败...估计是没有安装浏览器");
            e.printStackTrace();
        }
    }
}

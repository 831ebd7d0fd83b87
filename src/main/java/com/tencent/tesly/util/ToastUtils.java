/*
 * Shows toasts through the shared ToastManager on the application context, plus fixed error toasts
 * that also log. Every public method funnels into showToast, which skips empty text and keeps the
 * last shown text in a static field.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.widget.toast.ToastManager;

public class ToastUtils {

    public static String lastToastText = "";

    public static void showLongToast(Context con,String text){
        if(con != null){
            showToast(con, text, Toast.LENGTH_LONG);
        }
    }

    public static void showShortToast(Context con, String text){
        if(con != null){
            showToast(con, text, Toast.LENGTH_SHORT);
        }
    }

    public static void show(Context con, String text) {
        showShortToast(con, text);
    }

    public static void showShort(Context con, String text) {
        showShortToast(con, text);
    }

    public static void showLong(Context con, String text) {
        showLongToast(con, text);
    }

    public static void showShortToastIfDebug(Context con, String text){
        // Shown only while TeslyLog.debugEnabled is true.
        if(con != null && TeslyLog.debugEnabled){
            showToast(con, text, Toast.LENGTH_SHORT);
        }
    }

    private static void showToast(Context con,String text,int length){
        if(!TextUtils.isEmpty(text)) {
            // Repeating the same text cancels the current toast first, so the new one replaces it.
            if(lastToastText.equals(text)){
                ToastManager.getInstance().cancel();
            }
            lastToastText = text;
            // The application context is passed on so the toast is not tied to the calling
            // component.
            ToastManager.getInstance().show(con.getApplicationContext(), text, length);
        }
    }


    /**
     * 网络请求失败时提示并打印日志
     * @param con
     * @param tag 日志标签
     */
    public static void showNetworkError(Context con, String tag){
        // The log line includes ServerConfig.host so the address of the failing server can be
        // checked.
        showShortToast(con,con.getResources().getString(R.string.http_nework_invalid));
        Log.e(tag, "服务器连返回为null，网络或者服务器连接不上，当前ip为：" + ServerConfig.host + "请检查ip！Http.HTTP_REQ_FAIL");
    }

    public static void showTokenError(Context con,  String tag){
        showShortToast(con,con.getResources().getString(R.string.http_token_invalid));
        Log.e(tag,"请求失败，token验证错误！");
    }

    public static void showTaskDetailError(Context con,  String tag){
        showShortToast(con, con.getResources().getString(R.string.logic_activity_task_detail_data_error));
    }

    public static void showUnknownError(Context con){
        showShortToast(con, con.getResources().getString(R.string.http_unknown_error));
    }
}

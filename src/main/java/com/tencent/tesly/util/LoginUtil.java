/*
 * Decides from a server return code whether the login is still valid. When it is not, it shows a
 * non-cancelable dialog whose only button logs the user out. exit clears stored login, QQ, project
 * and API-key state, stops and destroys plugins, resets tab flags, closes activities and opens the
 * login screen.
 */
package com.tencent.tesly.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.ui.TeslyFragmentIndexNew;
import com.tencent.tesly.ui.TeslyFragmentTask;

public class LoginUtil {
    /**
     * Returns true for a valid code. Otherwise it shows the timeout dialog with msg and returns
     * false, leaving the logout to the dialog's button.
     */
    public static boolean checkValidLogic(final Activity context, int ret, String msg) {
        boolean isLoginValid = true;
        if (!isLoginValid(ret)) {
            isLoginValid = false;
            showLoginTimeOutTip(context, msg);
        }
        return isLoginValid;
    }

    /**
     * Supplies a default message that appends the code in brackets, e.g. ret 255 shows [255].
     */
    public static boolean checkValidLogic(final Activity context, int ret) {
        return checkValidLogic(context, ret,
                String.format("登录信息过期，请重新登录[%d]", ret));
    }

    /**
     * 检查登录是否有效
     * 
     * @param errCode
     * @return
     */
    public static boolean isLoginValid(int errCode) {
        boolean isLoginValid = true;
        // Codes -3, 255 and -16 always mean an invalid login. Any other code is valid only when it
        // is zero or negative, so 0 and -1 pass, while 1 fails.
        switch (errCode) {
            case -3:
            case 255:
            case -16:
                isLoginValid = false;
                break;
            default:
                isLoginValid = (errCode <= 0);
                break;
        }

        return isLoginValid;
    }

    /**
     * 显示登录失效对话框
     * 
     * @param context
     */
    public static void showLoginTimeOutTip(final Activity context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back or outside taps cannot close it; the single button is the only
        // way out and always leads to exit.
        builder.setTitle("温馨提示").setMessage(msg).setCancelable(false)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit(context);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 退出
     * 
     * @param context
     */
    public static void exit(Activity context) {
        SettingUtil.setLogout(context);
        Tencent.createInstance("YOUR_QQ_APP_ID", context).logout(context); // 清除qq的登录信息

        // 清除点滴，任务平台，项目信息
        SettingUtil.setSettingCurrentNotify(context, null);
        SettingUtil.setSettingCurrentTapdId(context, null);
        SettingUtil.setSettingCurrentTapdName(context, null);
        TapdUtil.projects = null;

        // 清除api权限
        com.tencent.tesly.api.KeyManager.getInstance(context).clear();

        // 停止，销毁插件
        PluginManager.stop(context);
        PluginManager.destroy(context);

        // 清除Tab的就绪标志
        resetTabFlag();

        // 退出程序
        AppKiller.getInstance().killActivities();

        // 跳转到登录界面
        context.startActivity(new Intent(context, LoginActivity_.class));
    }

    /**
     * Clears the static first-step flags on the index and task fragments.
     */
    private static void resetTabFlag() {

        TeslyFragmentIndexNew.FirstStepTeslyFragmentIndex = false;
        TeslyFragmentTask.FirstStepTeslyFragmentTask = false;
    }
}

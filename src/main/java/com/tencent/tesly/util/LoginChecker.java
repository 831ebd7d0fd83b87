/*
 * Checks server result codes for an invalid login and, on one, shows a dialog that cannot be
 * cancelled and whose only button logs out. logout clears the stored account, the Tencent SDK
 * session, the token, open id and session key, and the KeyManager keys. It then stops and destroys
 * the plugin manager, resets two fragment flags, closes the activities tracked by AppKiller and
 * ActivityRegistry, and finally opens the login screen.
 */
package com.tencent.tesly.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.mymvplibrary.base.ActivityRegistry;
import com.tencent.tauth.Tencent;
import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.api.KeyManager;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.ui.MyTaskFragment;
import com.tencent.tesly.ui.TaskSquareFragment;

public class LoginChecker {

    public static boolean checkLogin(Activity activity, int result, String msg) {
        boolean isValid = true;
        // Example: result 0 or -1 passes and returns true; -3, 255, -16 or 1 shows the dialog and
        // returns false.
        if (!isValidLoginCode(result)) {
            showRelogDialog(activity, msg);
            isValid = false;
        }
        return isValid;
    }

    public static boolean checkLoginWithExpiredMessage(Activity activity, int result) {
        // The raw code is added to the message, so result -3 ends the text with "[-3]".
        String message = String.format("登录信息过期，请重新登录[%d]", result);
        return checkLogin(activity, result, message);
    }

    // -3, 255, -16 and any positive code mean the login is no longer valid
    public static boolean isValidLoginCode(int result) {
        return result != -3 && result != 0xff && result != -16 && result <= 0;
    }

    public static void showRelogDialog(final Activity activity, String message) {
        // The dialog cannot be cancelled, so the logout button is the only way to close it.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout(activity);
                    }
                })
                .create()
                .show();
    }

    public static void logout(Activity activity) {
        AccountUtil.clearAccount(activity);
        // The SDK instance is created only to end its session, before the local account values are
        // cleared below.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        tencent.logout(activity);
        AccountUtil.setAccessToken(activity, null);
        AccountUtil.setOpenId(activity, null);
        AccountUtil.setSessionKey(activity, null);
        KeyManager.getInstance(activity).clear();

        PluginManager.stop(activity);
        PluginManager.destroy(activity);
        resetUiFlags();
        AppKiller.getInstance().killActivities();
        ActivityRegistry.getInstance().clear();
        activity.startActivity(new Intent(activity, LoginActivity_.class));
    }

    private static void resetUiFlags() {
        // Cleared so that, after the next login, the task fragments start from their unloaded
        // state.
        TaskSquareFragment.hasLoaded = false;
        MyTaskFragment.refreshed = false;
    }

    public static boolean isLoginValid(Activity activity, int result) {
        // Same as checkLoginWithExpiredMessage: it may show the relogin dialog as a side effect.
        return checkLoginWithExpiredMessage(activity, result);
    }
}

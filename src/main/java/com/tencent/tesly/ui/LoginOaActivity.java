/*
 * Login screen that checks the entered username and password, posts them to Constant.LOGIN_URL
 * with AsyncHttpClient, and on a "succeed" result stores the returned token through SettingUtil
 * before moving on to TeslyActivity_. A click runs btnLogin, which checks the network, validates
 * the fields and calls login(). The request callbacks lock and unlock the inputs with setEnable
 * and report progress through the two toast fields. showProgressToast and showInfoToast each tear
 * down the other toast, so the progress and info cards do not sit on screen together. The back key
 * returns to LoginActivity_new.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.stat.StatService;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TapdUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@EActivity(R.layout.login_oa)
public class LoginOaActivity extends Activity {

    /**
     * Views are bound from R.layout.login_oa by AndroidAnnotations after the content view is set,
     * so they are null inside onCreate.
     */
    @ViewById EditText editUser;
    @ViewById EditText editPwd;
    @ViewById Button btnLogin;

    /**
     * These three are captured on each click and read later by the asynchronous callbacks, so they
     * hold the values from the most recent click.
     */
    private String username;
    private String password;
    private String loginType;

    /**
     * At most one live card per field: each show call dismisses the old card before building a new
     * one.
     */
    private SuperCardToast progressToast;
    private SuperCardToast infoToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clearing both cards here keeps them from staying over whatever screen comes next.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideInfoToast();
        hideProgressToast();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens LoginActivity_new and finishes this screen, and the event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, LoginActivity_new.class));
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order: first an empty field, then the length limits. For example "abc" /
     * "123456" passes the empty check but fails on username length 3 < 4. With no network, the
     * fields are never read and the settings dialog opens instead.
     */
    @Click
    void btnLogin() {
        if(isNetworkConnected()) {
            username = editUser.getText().toString();
            password = editPwd.getText().toString();
            // loginType is assigned only here, so it is always "token" when login() runs, and the
            // nickname branch in onSuccess is always taken.
            loginType = "token";

            if(username.length()==0 || password.length()==0) {
                String msg = "用户名和密码不能为空！";
                showInfoToast(msg);
            } else if (username.length()<4 || password.length()<6){
                String msg = "用户名或者密码非法！";
                showInfoToast(msg);
            }else {
                login();
            }
        } else {
            setNetworkMethod();
        }
    }

    private void login() {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("type", loginType);

        AsyncHttpClient client = new AsyncHttpClient();
        // onStart disables the inputs and shows the progress card. Both onSuccess and onFailure
        // re-enable them, so the form is never left locked after a reply.
        client.post(Constant.LOGIN_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                setEnable(false);
                String msg = "正在登录...";
                showProgressToast(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String s = new String(responseBody);
                String msg = null;
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing "result" key throws JSONException and is reported as a bad server
                    // reply.
                    if (json.getString("result").equals("succeed")) {
                        // 检测打点
                        StatService.trackCustomEvent(getBaseContext(), "login", "true");
                        msg = "登录成功！";
                        // If the token is absent or JSON null, the login still counts as
                        // successful and skip() still runs, but no login data is stored.
                        if (!json.isNull("token")) {
                            LogUtils.d("登记Token");
                            // 设置登录信息，并转向首页
                            SettingUtil.setLogin(LoginOaActivity.this, username, json.getString("token"), loginType);
                            if(loginType.equals("token")) {
                                SettingUtil.setLoginNickname(LoginOaActivity.this, username);
                            }
                        }
                        // The 2000 ms delay leaves the success card visible before skip() finishes
                        // this activity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                skip();
                            }
                        }, 2000);
                    } else {
                        // If "msg" is missing, this also throws JSONException and the generic
                        // server-error text is used instead.
                        msg = "登录失败！" + json.getString("msg");
                    }
                } catch (JSONException e) {
                    LogUtils.e(Log.getStackTraceString(e));
                    msg = "登录失败！服务器返回信息错误！";
                } catch (Exception e) {
                    LogUtils.e(Log.getStackTraceString(e));
                    msg = "登录失败！未知错误！";
                }
                // The inputs are re-enabled even on success, so they stay usable during the
                // two-second wait before skip().
                showInfoToast(msg);
                setEnable(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The raw response body, when present, is appended after the fixed failure text.
                String msg = "登录失败！" + (responseBody != null ? new String(responseBody) : "");
                showInfoToast(msg);
                setEnable(true);
            }
        });
    }

    /**
     * Any info card and any older progress card are removed at once, without animation, before the
     * new indeterminate card is shown.
     */
    private void showProgressToast(String msg) {
        if (infoToast != null && infoToast.isShowing()) {
            infoToast.dismissImmediately();
        }
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        progressToast = new SuperCardToast(this, SuperToast.Type.PROGRESS);
        progressToast.setText(msg);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    /**
     * Uses the animated dismiss and keeps the reference, which the next showProgressToast
     * replaces.
     */
    protected void hideProgressToast() {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    /**
     * If a progress card is showing, it fades out and the info card appears 1000 ms later so the
     * two do not overlap. The delayed Runnable reads the infoToast field when it runs, so a newer
     * call within that second determines which card it shows.
     */
    private void showInfoToast(String msg) {
        boolean delay = false;
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
            delay = true;
        }
        if (infoToast != null && infoToast.isShowing()) {
            infoToast.dismissImmediately();
            infoToast = null;
        }
        infoToast = new SuperCardToast(this, SuperToast.Type.STANDARD);
        infoToast.setText(msg);
        infoToast.setIndeterminate(true);
        infoToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
        if (delay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoToast.show();
                }
            }, 1000);
        } else {
            infoToast.show();
        }
    }

    private void hideInfoToast() {
        if (infoToast != null && infoToast.isShowing()) {
            infoToast.dismiss();
        }
    }

    /**
     * Returns false when there is no active network; otherwise returns that network's
     * isAvailable() flag.
     */
    private boolean isNetworkConnected() {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    public void setNetworkMethod() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = null;
                        // The check is strictly greater than 11, so API 12 and up use the Wi-Fi
                        // settings action, while API 11 and below open the settings app's
                        // WirelessSettings component directly.
                        if (Build.VERSION.SDK_INT > 11) {
                            intent = new Intent("android.settings.WIFI_SETTINGS");
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * Starts the project fetch through TapdUtil, opens the generated TeslyActivity_, and finishes
     * this screen so back does not return to it.
     */
    public void skip() {
        TapdUtil.fetchProjects(LoginOaActivity.this);
        startActivity(new Intent(LoginOaActivity.this, TeslyActivity_.class));
        LoginOaActivity.this.finish();
    }

    /**
     * Locks or unlocks both text fields and the login button together.
     */
    private void setEnable(boolean value) {
        editUser.setEnabled(value);
        editPwd.setEnabled(value);
        btnLogin.setEnabled(value);
    }
}

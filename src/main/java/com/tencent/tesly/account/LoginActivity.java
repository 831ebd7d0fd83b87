/*
 * Runs the login screen. A click starts the SDK quick login, and its result returns through
 * onActivityResult to a QQLoginListener, which calls onSuccess or onFail here. onSuccess first
 * checks the device's local account log for repeated accounts and reports a match. Otherwise it
 * stores the tickets and profile through AccountUtil, clears the shared ServerConfig identity and
 * sends the server login, moving to the splash screen when that succeeds. While the server request
 * is pending, a progress dialog shows and rootLayout is disabled; both server callbacks undo this.
 * initViews must run before any click, because it sets the context, the SDK helper and the DAO.
 */
package com.tencent.tesly.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.params.UploadCheatInfoParams;
import com.tencent.tesly.api.response.UploadCheatInfoResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.AccountDepository;
import com.tencent.tesly.data.LoginTeslyDepository;
import com.tencent.tesly.data.LoginTeslySource;
import com.tencent.tesly.data.bean.LoginBean;
import com.tencent.tesly.data.param.LoginTeslyNewParams;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.LogFileUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.UpdateManager;
import com.tencent.tesly.operation.SplashActivity;

import java.util.ArrayList;
import java.util.Map;

import oicq.wlogin_sdk.request.WtloginHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login)
public class LoginActivity extends Activity implements QQLoginListener.LoginCallback {

    /**
     * Set to this activity in initViews and null before that, so every dialog built from it
     * depends on initViews having run.
     */
    private Context              loginContext;
    /**
     * Handles what 0 (failure) and what 1 (a user-data result). Any other value only dismisses the
     * dialog and re-enables the layout.
     */
    private Handler              resultHandler;
    /**
     * Created only in onSuccess, so it is null until a login reaches that point; every use is
     * null-checked.
     */
    private DialogHelper         loadingDialog;

    /**
     * Case 1 of resultHandler dereferences this field, so it must be set before a message with
     * what 1 is handled.
     */
    UserResposeData userResponse        = null;
    @ViewById
    RelativeLayout rootLayout;

    /**
     * The process-wide instance from QQLoginHelper. quickLogin and onQuickLoginActivityResultData
     * go through the same object, so the listener set on it gets the result.
     */
    WtloginHelper   wtloginHelper;

    private BaseDaoObject userDao = null;

    /**
     * AndroidAnnotations calls this after view injection, so rootLayout is non-null here and in
     * everything that runs later.
     */
    @AfterViews
    void initViews() {
        loginContext = this;

        wtloginHelper = QQLoginHelper.getWtloginHelper(this);

        initDao();
        initHandler();
        initAppVersion();
    }

    private void initDao() {
        userDao = new BaseDaoObject(LoginActivity.this,
                UserData.class);
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it; that is the
        // UI thread here, so handleMessage may touch views.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message first clears the pending-request state, whatever its what value.
                if (loadingDialog != null) {
                    loadingDialog.dismissProgressDialog();
                }
                rootLayout.setEnabled(true);

                switch (msg.what) {
                    case 0:
                        new DialogHelper().showConfirmDialog(loginContext,
                                "登录失败", getString(R.string.login_tesly_failed_network), true);
                        AccountUtil.setLogin(loginContext, false);
                        rootLayout.setEnabled(true);
                        break;
                    case 1:
                        // Looks up the stored row for the current user id. A missing row returns
                        // null and is replaced with an empty UserData so the merge below has a
                        // target.
                        UserData userData = (UserData) userDao.query(AccountUtil.getUserId(getApplicationContext()));

                        if (null == userData) {
                            userData = new UserData();
                        }

                        // Merges the stored id, name and userResponse into the record, and add
                        // writes it back. This happens before the error type is checked, so a
                        // failed login still updates the row.
                        userData = DataProcessing.updateUserData(AccountUtil.getUserId(getApplicationContext()),
                                AccountUtil.getUserName(getApplicationContext()),
                                userResponse, userData);
                        userDao.add(userData);

                        // Error type 0 sets the login flag and opens the splash screen. Any other
                        // type shows both codes: errorType 2 with ret -1 gives the title
                        // "登录失败[2][-1]".
                        if (userResponse.getErrorType() == 0) {
                            // set login
                            AccountUtil.setLogin(loginContext, true);
                            gotoSplash();
                        } else {
                            // do not login
                            AccountUtil.setLogin(loginContext, false);
                            new DialogHelper().showConfirmDialog(loginContext, String.format("登录失败[%d][%d]", userResponse.getErrorType(), userResponse.getRet()),
                                    getString(R.string.login_tesly_failed_network), true);
                            // Also shows the HTTP layer's mLog text as a long toast, next to the
                            // dialog.
                            ToastUtils.showLongToast(loginContext, HttpManager.getInstance().getHttp().mLog);
                        }
                        rootLayout.setEnabled(true);
                        break;
                }
            }
        };
    }

    @Click
    void onLoginClick() {
        // Without an active network the login is not attempted, and the settings prompt is offered
        // instead.
        if (isNetworkAvailable()) {
            try {
                long appid = 0L;
                // Starts the SDK's external login screen; the outcome arrives later in
                // onActivityResult. A nonzero start result is only logged, so the user sees
                // nothing. An exception, such as being unable to launch the other app, shows the
                // permission hint dialog.
                int result = wtloginHelper.quickLogin(this, appid, 1, AppVersion.version, null);
                if (result != 0) {
                    Log.e(getPackageName(), "quickLogin failed ret:" + result);
                }
            } catch (Exception e) {
                new DialogHelper().showConfirmDialog(loginContext, "登录失败",
                        "请检查是否限制了企鹅众测/QQ的启动或关联启动权限，如果一直无法登录，请联系客服", true);
            }
        } else {
            setNetworkMethod();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the two quick-login request codes with RESULT_OK are processed. A cancelled or
        // failed result produces no callback and no dialog.
        if ((1201 == requestCode || 1202 == requestCode) && Activity.RESULT_OK == resultCode) {
            // The listener must be attached before the result data is handed over, because handing
            // it over triggers the listener callbacks. A new listener replaces the old one on each
            // result.
            wtloginHelper.SetListener(new QQLoginListener(this, this));
            int ret = wtloginHelper.onQuickLoginActivityResultData(QQLoginHelper.buildQuickLoginParam(), data);
            // Any return value other than -1001 is logged. The user-facing outcome still comes
            // only from the listener.
            if (-1001 != ret) {
                Log.e(getPackageName(), "onQuickLoginActivityResultData failed " + ret);
            }
        }

        // Called for every request code, processed or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initAppVersion() {
        try {
            // Takes the first element of the package info as the version. If that fails, the
            // previous value stays, which is "1.0.0" on a fresh process.
            AppVersion.version = PackageHelper.getPackageInfo(this, getPackageName())[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String msg) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showConfirmDialog(loginContext, "QQ登录失败", String.format("%s，%s", msg, "请稍后重试"), true);
    }

    @Override
    public void onSuccess(QQLoginListener.QQUserInfo userInfo, Map<Integer, String> tickets) {
        // A flagged account is reported and warned, and its stored account is cleared. The method
        // then returns before any ticket is saved or any server call is made.
        if (isAccountBlocked(userInfo.getUsername())) {
            reportCheatInfo(userInfo.getUsername());
            new DialogHelper().showConfirmDialog(loginContext, "警告！", String
                    .format("亲，%s检测到你刷小号，如再发现，永久封号并取消兑换资格，请改用您的主要的QQ号登录。", getString(R.string.app_name)));
            AccountUtil.clearAccount(loginContext);
            return;
        }

        // Marks a request as pending. Both server callbacks dismiss this dialog and re-enable the
        // layout.
        loadingDialog = new DialogHelper();//显示登录对话框
        loadingDialog.showProgressDialog(loginContext, "登陆提醒",
                "正在登录企鹅众测", true);
        rootLayout.setEnabled(false);

        // Tickets are looked up by the type constants buildTicketMap uses as keys. The B ticket is
        // in the map but is not stored here.
        AccountUtil.setTicketSigA(loginContext, tickets.get(QQLoginHelper.ticketSigTypeA));
        AccountUtil.setTicketSigD(loginContext, tickets.get(QQLoginHelper.ticketSigTypeD));
        AccountUtil.setTicketSigE(loginContext, tickets.get(QQLoginHelper.ticketSigTypeE));
        AccountUtil.setTicketSigC(loginContext, tickets.get(QQLoginHelper.ticketSigTypeC));
        // The SDK account name fills three of the four account fields, with "qq" as the remaining
        // one.
        AccountUtil.setAccountInfo(loginContext, userInfo.getUsername(), userInfo.getUsername(),
                "qq", userInfo.getUsername());

        // Caps the nickname at 20 characters: a 25-character nickname keeps its first 20, a
        // shorter one is unchanged, and null stays null.
        userInfo.setNickname(userInfo.getNickname() != null &&
                userInfo.getNickname().length() > 20 ?
                userInfo.getNickname().substring(0, 20) : userInfo.getNickname());

        AccountUtil.setNickname(loginContext, userInfo.getNickname());
        AccountUtil.setAvatar(loginContext, userInfo.getAvatar());
        // The ticket and ServerConfig.userName are cleared before the request. They are filled
        // only from a successful response that carries a non-empty ticket. ServerConfig.userId is
        // cleared too, so the request headers take this account's uin.
        AccountUtil.setTicket(loginContext, "");
        ServerConfig.userName = "";
        ServerConfig.userId = "";
        LoginTeslyDepository accountDep = new LoginTeslyDepository();
        LoginTeslyNewParams param = new LoginTeslyNewParams(loginContext);
        accountDep.loginTeslyNew(loginContext, param, new LoginTeslySource.LoginTeslyNewCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLoginResponse((LoginBean.LoginResponse) result);
            }

            // Ret 0 always counts as logged in. The ticket and ServerConfig.userName are filled
            // only when the header has a non-empty ticket; otherwise the ticket stays the empty
            // string set before the request.
            void handleLoginResponse(LoginBean.LoginResponse response) {
                if (loadingDialog != null) {
                    loadingDialog.dismissProgressDialog();
                }
                rootLayout.setEnabled(true);
                if (response != null) {
                    if (response.getRet() == 0) {
                        if (response.getHeader() != null
                                && !TextUtils.isEmpty(response.getHeader().getTicket())) {
                            AccountUtil.setTicket(loginContext, response.getHeader().getTicket());
                            ServerConfig.userName = response.getHeader().getTicket();
                        }
                        AccountUtil.setLogin(loginContext, true);
                        gotoSplash();
                    } else {
                        // Java resolves onFail in the innermost class that declares it, so this
                        // calls the callback's own onFail(Object), not the activity's
                        // onFail(String). The user therefore sees the network-failure dialog with
                        // the error info as the reason, and the login flag is cleared.
                        onFail(response.getErrorInfo());
                    }
                } else {
                    // Also goes to the callback's onFail(Object), so a null response shows "返回为空"
                    // as the reason.
                    onFail("返回为空");
                }
            }

            @Override
            public void onFail(Object exception) {
                if (loadingDialog != null) {
                    loadingDialog.dismissProgressDialog();
                }
                rootLayout.setEnabled(true);
                // The reason is formatted with %s, so it uses the exception's toString, and a null
                // exception prints "null".
                AccountUtil.setLogin(loginContext, false);
                new DialogHelper().showConfirmDialog(loginContext, "登录失败",
                        String.format("%s，原因可能是：%s", getString(R.string.login_tesly_failed_network), exception),
                        true);
            }
        });
    }

    /**
     * Returns false when there is no active network; otherwise it returns that network's
     * availability flag.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null)
            return manager.getActiveNetworkInfo().isAvailable();
        return false;
    }

    /**
     * Shows a two-button prompt. Only the positive button leaves the app, and the negative button
     * just dismisses.
     */
    public void setNetworkMethod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent;
                        // API 12 and above use the public Wi-Fi settings action. Older releases
                        // target the wireless settings component explicitly.
                        if (android.os.Build.VERSION.SDK_INT > 11) {
                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName cn = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(cn);
                            intent.setAction(Intent.ACTION_VIEW);
                        }

                        startActivity(intent);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Returns false without touching the log for a whitelisted id or a free-Wi-Fi network. When no
     * records exist yet, the account is appended as the first entry and also counts as not
     * blocked. Otherwise LogFileUtil.addRecord decides, given the existing records and this
     * account.
     */
    private boolean isAccountBlocked(final String info) {
        boolean result = false;
        boolean white = (UpdateManager.isWhitelistedId(info)
                || UpdateManager.isFreeWifi(this));
        if (!white) {
            ArrayList<String> logInfos = LogFileUtil.readRecords(this);
            if (logInfos == null) {
                LogFileUtil.appendLog(this, info);
            } else {
                result = LogFileUtil.addRecord(loginContext, logInfos, info);
            }
        }
        return result;
    }

    /**
     * The report is not awaited, and its outcome shows only in debug toasts. The token hashes
     * userId, IMEI, serial and TokenUtils.SALT concatenated in that order, so all four must match
     * what the server recomputes.
     */
    private void reportCheatInfo(String userId) {
        UploadCheatInfoParams param = new UploadCheatInfoParams();
        String imei = DeviceHelper.getImei(this);
        String serial = DeviceHelper.getSerialNum();
        param.setImei(imei);
        param.setSerial(serial);
        param.setUserId(userId);
        param.setToken(TokenUtils.makeToken(
                userId + imei + serial + TokenUtils.SALT));
        AccountDepository depository = new AccountDepository();
        depository.uploadCheatInfo(param.getParamMap(),
                new AccountDataSource.UploadCheatInfoCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleUploadResponse((UploadCheatInfoResponse) result);
                    }

                    void handleUploadResponse(UploadCheatInfoResponse response) {
                        if (response != null) {
                            if (response.getCode() == 0) {
                                ToastUtils.showShortToastIfDebug(loginContext, "好吧，作弊上传成功，你悲剧了！");
                            } else {
                                // This resolves to the callback's own onFail(Object), which toasts
                                // the response's toString.
                                onFail(response);
                            }
                        } else {
                            onFail("好吧，作弊上传结果返回null");
                        }
                    }

                    @Override
                    public void onFail(Object exception) {
                        if (exception != null) {
                            ToastUtils.showShortToastIfDebug(loginContext, exception.toString());
                        } else {
                            ToastUtils.showShortToastIfDebug(loginContext, "作弊上传失败");
                        }
                    }
                });
    }

    private void gotoSplash() {
        SplashActivity.activityStart(this);
    }

    /**
     * Calling overridePendingTransition with 0 and 0 right after super.finish turns off the exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}

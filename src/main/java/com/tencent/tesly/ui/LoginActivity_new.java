/*
 * Runs a QQ-account login screen that also signs the user into the Tesly back end. A tap on the
 * login button checks connectivity, then either reuses stored login state to call loginTesly or
 * goes to the QQ login step. The WtloginHelper listener stores each returned ticket signature
 * through SettingUtil and calls loginSuccess, which reads the basic profile and passes the
 * account, nickname and avatar to loginTesly. loginTesly screens the account against a local cheat
 * list, saves profile settings, fetches user data on a worker thread and posts message 0 or 1 to
 * mHandler. On the main thread, mHandler saves the UserData record and opens SplashActivity on
 * success, so userResposeData is state shared across the two threads.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.UploadCheatInfoParams;
import com.tencent.tesly.api.response.UploadCheatInfoResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.operation.SplashActivity;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.IntentUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.ReCheat;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login)
public class LoginActivity_new extends Activity {

	private static final String LOG_TAG = LoginActivity_new.class.getName();
	private Activity mContext;

	/**
	 * Static, so the helper and the last successful signature info can be read without this
	 * instance; initLoginEnv replaces the helper on every onCreate, and loginSuccess overwrites
	 * userSigInfo.
	 */
	public static WtloginHelper mLoginHelper = null;
	public static WUserSigInfo userSigInfo = null;
	public static long mAppid = 1600000117L;
	public static long mSubAppid = 1L;
	public static String mAppVersion = "1.4.2";
	public static int mMainSigMap = 9441792;

    @ViewById
    ImageView imageView;
    @ViewById
    RelativeLayout btnLoginQQ;
	/**
	 * Created on the main thread in initHandler, so handleMessage runs there and may touch views
	 * with results from the worker thread started in loginTesly.
	 */
	private Handler mHandler;

	private BaseDaoObject mUserDataDao = null;
	private SuperCardToast progressToast;
	private SuperCardToast infoToast;
    private String loginType;
    /**
     * Written by the worker thread in loginTesly and read by handler case 1; message 1 is posted
     * only when this is non-null, so case 1 can read it without a null check.
     */
    UserResposeData userResposeData = null;
    private final int REQ_QLOGIN = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initData must run before any handler message arrives, because case 1 reads mUserDataDao;
        // mListener is a field initializer, so it already exists when initLoginEnv registers it.
        initData();

        initHandler();
        initLoginEnv();

    }

    private void initData(){
        mUserDataDao = new BaseDaoObject(this, UserData.class);
    }

    private void initHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 0 means the user fetch returned null; message 1 means a response
                // arrived, which may still carry a non-zero error type.
                switch(msg.what){
                    case 0:
                        showInfoToast(getString(R.string.login_tesly_failed_network));
                        SettingUtil.setLoginIsLoginTesly(mContext, false);
                        btnLoginQQ.setEnabled(true);
                        break;
                    case 1:
                        // Looks up the stored record by the saved open ID and merges the response
                        // into it, or into a fresh UserData when none exists yet.
                        UserData userData = (UserData) mUserDataDao.query(SettingUtil.getQqOpenID(getApplicationContext()));
                        if(userData == null){
                            userData = new UserData();
                        }
                        userData = DataProcessing.updateUserData(SettingUtil.getQqOpenID(getApplicationContext()),
                                SettingUtil.getLoginType(getApplicationContext()), userResposeData, userData);
                        // Saved before the error type is checked, so a response with an error
                        // still updates the local record.
                        mUserDataDao.add(userData);

                        // Only error type 0 marks the Tesly login and leaves this screen; any
                        // other value clears the flag and shows the same network-failure toast as
                        // message 0.
                        if(userResposeData.getErrorType() == 0){

                            SettingUtil.setLoginIsLoginTesly(mContext, true);

                            startTeslyMainActivity();
                        }else{
                            SettingUtil.setLoginIsLoginTesly(mContext, false);
                            showInfoToast(getString(R.string.login_tesly_failed_network));
                        }
                        // Re-enables the button that loginTesly disabled before starting the
                        // thread; case 0 does the same, so every outcome restores it.
                        btnLoginQQ.setEnabled(true);
                        break;
                }
            }
        };
    }

	protected void initLoginEnv() {
		mLoginHelper = new WtloginHelper(getApplicationContext());
		mLoginHelper.SetListener(mListener);
		mLoginHelper.SetImgType(4);
	}

	/**
	 * Receives results from the wlogin SDK; both callbacks store the ticket signatures in settings
	 * before calling loginSuccess, which relies on them being saved.
	 */
	WtloginListener mListener = new WtloginListener() {
		@Override
		public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid,
				long dwDstAppid, int dwMainSigMap, long dwSubDstAppid,
				WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			// ret 0 is success; ret 15 shows a fixed message asking for a password login; any
			// other code shows the SDK's own ErrMsg.
			if (ret == 0) {
				// Declared outside the try so that it can still be logged after a ticket read
				// throws.
				byte[] pskey = null;
				try {
					// Each ticket type is read in turn and its _sig, converted by
					// util.buf_to_string, goes to its own setting: 128 to St, 4096 to Skey, 64 to
					// A2 and 1048576 to Pskey.
					Ticket ticket = WtloginHelper.GetUserSigInfoTicket(
							userSigInfo, 128);
					LogU.e(LOG_TAG, "下面是：WLOGIN_ST");
					LogU.e(
							LOG_TAG,
							"create_time" + ":" + ticket._create_time
									+ " expire_time" + ":" + ticket._expire_time);

					SettingUtil.setQQSt(mContext,
							util.buf_to_string(ticket._sig));

					LogU.e(LOG_TAG, "\n下面是：WLOGIN_SKEY");
					ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
							4096);
					LogU.e(
							LOG_TAG,
							"create_time" + ":" + ticket._create_time
									+ " expire_time" + ":" + ticket._expire_time);
					SettingUtil.setQQSkey(mContext,
							util.buf_to_string(ticket._sig));

					ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
							64);
					SettingUtil.setQQA2(mContext,
							util.buf_to_string(ticket._sig));

					ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
							1048576);
					SettingUtil.setQQPskey(mContext,
							util.buf_to_string(ticket._sig));
                    // Stores the Pskey a second time, now as the raw signature bytes turned into a
                    // String, so this value replaces the one written just above.
                    pskey = WtloginHelper.GetTicketSig(userSigInfo, 1048576);
					util.LOGI("pskey length:" + pskey.length);
                    SettingUtil.setQQPskey(LoginActivity_new.this, new String(pskey));

					// The open ID, access token, pay token and pf values are only logged here, not
					// stored.
					byte[] openid = WtloginHelper.GetTicketSigKey(userSigInfo, 32768);
					byte[] accesstoken = WtloginHelper.GetTicketSig(userSigInfo, 32768);
					byte[] paytoken = WtloginHelper.GetTicketSig(userSigInfo, 8388608);
					byte[] pf = WtloginHelper.GetTicketSig(userSigInfo, 16777216);
					byte[] pfKey = WtloginHelper.GetTicketSigKey(userSigInfo, 16777216);
					util.LOGI("openid: " + util.buf_to_string(openid));
					util.LOGI("accesstoken length: " + (accesstoken == null ? 0 : accesstoken.length));
					util.LOGI("paytoken length: " + (paytoken == null ? 0 : paytoken.length)
							+ " pf: " + new String(pf)
							+ " pfkey length: " + (pfKey == null ? 0 : pfKey.length));

				} catch (Exception e) {
					// failures while reading tickets are ignored
				}

                LogU.d(LOG_TAG, "pskey in OnGetStWithoutPasswd:" + pskey);
				// Runs even if the try block threw part-way, so only the settings written before
				// the failure are updated.
				loginSuccess(mContext, userAccount, userSigInfo);
			} else if (ret == 15) {
				showDialog(mContext, "A2失效，请引导用户用密码登录");
			} else {
				showDialog(mContext, errMsg);
			}
		}

		@Override
		public void OnGetStWithPasswd(String userAccount, long dwSrcAppid,
				int dwMainSigMap, long dwSubDstAppid, String userPasswd,
				WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {

			// Same success handling as the passwordless callback, except the Pskey is read and
			// stored after the try block, with no catch around it.
			switch (ret) {
			case 0:
				try {
					Ticket ticket = WtloginHelper.GetUserSigInfoTicket(
							userSigInfo, 128);
					LogU.e(LOG_TAG, "下面是：WLOGIN_ST");
					LogU.e(
							LOG_TAG,
							"create_time" + ":" + ticket._create_time
									+ " expire_time" + ":" + ticket._expire_time);
					SettingUtil.setQQSt(mContext,
							util.buf_to_string(ticket._sig));

					LogU.e(LOG_TAG, "\n下面是：WLOGIN_SKEY");
					ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
							4096);
					LogU.e(
							LOG_TAG,
							"create_time" + ":" + ticket._create_time
									+ " expire_time" + ":" + ticket._expire_time);
					SettingUtil.setQQSkey(mContext,
							util.buf_to_string(ticket._sig));

					ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
							64);
					SettingUtil.setQQA2(mContext,
							util.buf_to_string(ticket._sig));

					WtloginHelper.GetUserSigInfoTicket(userSigInfo,
							1048576);

				} catch (Exception e) {
					e.printStackTrace();
				}

				byte[] pskey = WtloginHelper.GetTicketSig(userSigInfo, 1048576);
				util.LOGI("pskey length:" + pskey.length);
				SettingUtil.setQQPskey(LoginActivity_new.this, new String(pskey));
                LogU.d(LOG_TAG, "pskey in OnGetStWithPasswd:" + pskey.length);
				loginSuccess(LoginActivity_new.this, userAccount, userSigInfo);
				break;
			// Codes 41 and 116 read ticket type 4194304 and show its signature along with the code
			// and error texts; when that ticket is null, no dialog appears at all.
			case 41:
			case 116:
				Ticket tk = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
						4194304);
				if (tk != null) {
					String str1 = util.buf_to_string(tk._sig);
					util.LOGI("lhsig create_time:"
							+ tk._create_time + " expire_time:" + tk._expire_time);
					showDialog(LoginActivity_new.this, ret + " => " + errMsg.getMessage()
							+ " " + errMsg.getOtherinfo() + " => " + str1);
				}
				break;
			default:
				showDialog(LoginActivity_new.this, errMsg);
				break;
			}
		}
	};

	/**
	 * Saves the LSKey, records the signature info statically, reads the basic QQ profile into
	 * WloginSimpleInfo, fills an Intent with the profile fields and then starts the Tesly login
	 * with the account, nickname and avatar URL.
	 */
	public void loginSuccess(Context context, String userAccount,
			WUserSigInfo userSigInfo) {
		WtloginHelper.GetUserSigInfoTicket(userSigInfo, 1048576);
		WtloginHelper.GetUserSigInfoTicket(userSigInfo,
				4096);

		saveLSKey(userSigInfo);

		showInfoToast(getString(R.string.login_result_succeed));
		LoginActivity_new.userSigInfo = userSigInfo;

		WloginSimpleInfo info = new WloginSimpleInfo();
		// Fills info in place; the nickname, image URL, age and gender below are all read from it.
		mLoginHelper.GetBasicUserInfo(userAccount, info);
		Intent intent = new Intent();
		intent.putExtra("RET", 0);
		intent.putExtra("ACCOUNT", userAccount);
		intent.putExtra("UIN", new Long(info._uin).toString());
		intent.putExtra("NICK", new String(info._nick));
		intent.putExtra("FACE", new String(info._img_url));
		// Age and gender come from the first byte of their arrays; gender 0 maps to female, 1 to
		// male, and any other value, such as 2, to unknown.
		intent.putExtra("AGE", Integer.valueOf(info._age[0]).toString());
		int gender = (int)info._gender[0];
		if (gender == 0){
			intent.putExtra("GENDER", "女");
		}else if(gender == 1){
			intent.putExtra("GENDER", "男");
		}else {
			intent.putExtra("GENDER", "未知");
		}
		loginTesly(userAccount, new String(info._nick),new String(info._img_url));
	}

	/**
	 * Stores the signature of ticket type 512 with today's date-only timestamp and sets the
	 * update-success flag that startLoginLogic requires before it reuses a stored login.
	 */
	private void saveLSKey(WUserSigInfo userSigInfo) {
		Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo,
				512);
		String lSKey = new String(ticket._sig);
		// new String never gives null, so in practice only an empty signature returns early, and
		// the previously stored key, time and flag are left unchanged.
		if(lSKey == null || "".equals(lSKey)){
			LogU.e(LOG_TAG, "lSkey is null or empty");
			return;
		}

		SettingUtil.setLSkey(LoginActivity_new.this, lSKey);
		SettingUtil.setLSkeyTime(LoginActivity_new.this, TimeStampUtil.getTimeStampOnlyDate());
		SettingUtil.setIsQQLSkeyUpdateSuccess(LoginActivity_new.this, true);

		if(Constant.IS_DEBUG_SERVER){
			Log.e(LOG_TAG, "lskey length:"+lSKey.length());
			Log.e(LOG_TAG, "lskey time:"+SettingUtil.getLSkeyTime(LoginActivity_new.this));
		}
	}
    /**
     * 登录tesly系统，前提qq登录成功，并且返回账号信息
     * @param qqNum 登录的有效账号
     * @param nickname 账号昵称
     */
	protected void loginTesly(String qqNum,String nickname,String faceUrl) {
		if(Constant.IS_DEBUG_SERVER){
			Log.e(LOG_TAG, "qqNum is:" + qqNum);
			Log.e(LOG_TAG, "nickname is:" + nickname);
			Log.e(LOG_TAG, "faceUrl is:"+faceUrl);
		}
		showInfoToast(getString(R.string.login_tesly_ing));
		// A null account logs the user out locally and shows a toast, with no network request
		// made.
		if(qqNum == null){
			com.lidroid.xutils.util.LogUtils.e("登陆成功，但是username为空");
			SettingUtil.setLogout(mContext);
			ToastUtil.showShortToast(mContext, String.format("登录%s失败，账号为空！", getString(R.string.app_name)));
		}else{
            // 判断是否是刷小号的
            if(checkIsUserCheat(qqNum)){
                //上传当前账号信息
                uploadCheatInfo(qqNum);

                showInfoToast(getString(R.string.login_tesly_failed_cheat));
                DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.showAlertDialog(mContext, "警告！", String.format("亲，%s检测到你刷小号，如再发现，永久封号并取消兑换资格，请改用您的主要的QQ号登录。", getString(R.string.app_name)));
                SettingUtil.setLogout(mContext);
            }else{
                // Saves the login as type qq with the account number in each identity slot, so
                // later SettingUtil reads in this method refer to this account.
                loginType = "qq";
                SettingUtil.setLogin(mContext, qqNum, qqNum, loginType,qqNum);

                // Nicknames longer than 20 characters are cut to the first 20; for example, a
                // 25-character name keeps characters 0 to 19.
                if(nickname != null && nickname.length() > 20){
                    nickname = nickname.substring(0,20);
                }
                SettingUtil.setLoginNickname(mContext, nickname);

                SettingUtil.setQQAvatar(mContext, faceUrl);

                if(Constant.IS_DEBUG_SERVER){
                    Log.e(LOG_TAG, "qq openid:"+SettingUtil.getQqOpenID(this));
                }

                // Disabled so a second tap cannot start a parallel request; both handler branches
                // turn it back on.
                btnLoginQQ.setEnabled(false);

                // The user fetch blocks on the network, so it runs on its own thread and reports
                // back only through mHandler.
                new Thread(){
                    @Override
                    public void run() {
                        // Every argument is read back from settings, including the ticket
                        // signatures saved earlier by the login listener.
                        userResposeData = HttpManager.getInstance().getHttpHelper().userGet(mContext,
                                SettingUtil.getQqOpenID(mContext),
                                SettingUtil.getLoginType(mContext),
                                SettingUtil.getLoginNickname(mContext),
                                SettingUtil.getQQAvatar(mContext),
                                SettingUtil.getTeacherId(mContext),
                                SettingUtil.getChannel(mContext),
                                SettingUtil.getQQPskey(mContext),
                                SettingUtil.getQQSkey(mContext),
                                SettingUtil.getQQSt(mContext),
                                SettingUtil.getQQA2(mContext));

                        if(Constant.IS_DEBUG_SERVER){
                            com.lidroid.xutils.util.LogUtils.d("user data:\r\n"+
                                    SettingUtil.getQqOpenID(getApplicationContext())+"\r\n"+
                                    SettingUtil.getLoginType(getApplicationContext())+"\r\n"+
                                    SettingUtil.getLoginNickname(getApplicationContext())+"\r\n"+
                                    SettingUtil.getQQAvatar(getApplicationContext()));
                        }

                        if(userResposeData == null){
                            mHandler.sendEmptyMessage(0);
                        }else{
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }.start();

            }
		}
	}

    /**
     * When no local cheat file exists, it creates one with this account and reports no cheating;
     * otherwise ReCheat.isUserCheat decides, using the stored list.
     */
    private boolean checkIsUserCheat(String userId){
        ArrayList<String> cheats = ReCheat.getLocalReCheatFileContent(this);
        boolean result = false;

        //如果本地文件不存在，则建立后，返回false；否则，返回本地数据
        if(cheats == null){
            ReCheat.createReCheatFile(this, userId);
            result = false;
        }else{
            result = ReCheat.isUserCheat(mContext, cheats, userId);
        }
        return result;
    }

	@AfterViews
	void initView() {
	}

	/**
	 * Offers the network settings dialog when offline, so the login logic runs only while a
	 * network is active.
	 */
	@Click
	void btnLoginQQ() {
		if (isNetworkConnected()) {
			// is network connected
			startLoginLogic();
		} else {
			// is network disconnected
			setNetworkMethod();
		}

	}

	/**
	 * Reuses stored state only when both the local login flag and the LSKey success flag are set;
	 * it calls loginTesly again only when Tesly is not yet logged in and an open ID is stored, and
	 * every other case goes to quickLogin.
	 */
	private void startLoginLogic() {
		if (SettingUtil.getLoginIsLogin(this) && SettingUtil.getIsQQLSkeyUpdateSuccess(this)) {
            //本地已登录
            if ((!SettingUtil.getLoginIsLoginTesly(this)) && checkLoginItemValid()) {
				// 本地未登陆tesly, 尝试登陆
				String account = SettingUtil.getLoginUsername(this);
				loginTesly(account, SettingUtil.getLoginNickname(this),SettingUtil.getQQAvatar(this));
			} else {
				// 本地已登陆tesly
				quickLogin();
			}
		} else {
			// 本地未登录，重新登录
			quickLogin();
		}
	}

    /**
     * A null or empty stored open ID counts as invalid.
     */
    private boolean checkLoginItemValid(){
        String openId = SettingUtil.getQqOpenID(this);
        if(openId == null || "".equals(openId)){
            return false;
        }

        return true;
    }

	private void quickLogin() {
	}

	/**
	 * Opens the app-store page in the browser right away and again when the positive button is
	 * tapped.
	 */
	private void showInstallQQTip() {
		IntentUtil
				.openBrowser(
						this,
						"http://a.myapp.com/h/?sid=AQWgFjcFz0kMrE7noS30gH5E&g_f=-1#id=appdetail&appid=45592&icfa=13145882045592001000&inputkeywd=qq&searchtype=4&transactionid=1426728758856131");


		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("未安装QQ");
		dialog.setTitle("需要安装QQ4.6版本才能够登录，现在安装？");
		dialog.setNegativeButton("残忍地拒绝",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialogInterface,
							final int i) {

                        ToastUtil.showShortToast(LoginActivity_new.this,String.format("不安装QQ无法使用%s哦",getString(R.string.app_name)));
						dialogInterface.dismiss();

					}
				});
		dialog.setPositiveButton("优雅地安装",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialogInterface,
							final int i) {
						dialogInterface.dismiss();
						IntentUtil
								.openBrowser(
										LoginActivity_new.this,
										"http://a.myapp.com/h/?sid=AQWgFjcFz0kMrE7noS30gH5E&g_f=-1#id=appdetail&appid=45592&icfa=13145882045592001000&inputkeywd=qq&searchtype=4&transactionid=1426728758856131");

					}
				});
		// Not cancelable, so the dialog can be closed only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


	}

	@Override
	protected void onPause() {
		// Hides both toasts so they do not stay on screen after the activity leaves the
		// foreground.
		super.onPause();
		hideInfoToast();
		hideProgressToast();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Dismisses the info toast at once and replaces any visible progress toast with a new
	 * indeterminate one, so at most one of each is showing.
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

	protected void hideProgressToast() {
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismiss();
		}
	}

	/**
	 * If a progress toast was visible, it is dismissed with its animation and the new info toast
	 * appears 1000 ms later; otherwise it shows at once.
	 */
	private void showInfoToast(String msg) {
		// hide toast
		boolean delay = false;
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismiss();
			delay = true;
		}
		if (infoToast != null && infoToast.isShowing()) {
			infoToast.dismissImmediately();
			infoToast = null;
		}
		// show toast
		infoToast = new SuperCardToast(this, SuperToast.Type.STANDARD);
		infoToast.setText(msg);
		infoToast.setIndeterminate(true);
		infoToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
		// show delay
		if (delay) {
			// The runnable reads the infoToast field when it runs, so a second call within the
			// 1000 ms delay means that later toast is the one shown.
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
	 * 检查网络是否连接
	 */
	private boolean isNetworkConnected() {
		// Returns false when there is no active network; otherwise it reports whether that network
		// is available.
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	public void setNetworkMethod() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = null;
								// 判断手机系统的版本
								if (Build.VERSION.SDK_INT > 11) {
									intent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Does nothing when errMsg is null; an empty title or message is replaced by fixed placeholder
	 * text, and any exception while building the dialog falls back to a short toast.
	 */
	public static void showDialog(Context context, ErrMsg errMsg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (errMsg != null) {
				String title = errMsg.getTitle();
				String message = errMsg.getMessage();
				if (title != null && title.length() > 0) {
					builder.setTitle(title);
				} else {
					builder.setTitle("app自己定义title内容");
				}
				if (message != null && message.length() > 0) {
					builder.setMessage(message);
				} else {
					builder.setMessage("app自己定义message内容");
				}
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
            ToastUtil.showShortToast(context, errMsg == null ? "出现异常[0]": errMsg.getTitle() + errMsg.getMessage());
		}
	}

	/**
	 * Shows the message under a fixed title with a single confirm button that dismisses the
	 * dialog.
	 */
	public static void showDialog(Context context, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("QQ通行证");
		builder.setMessage(strMsg);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}




	/**
	 * Finishes this activity after starting SplashActivity, so Back does not return to the login
	 * screen.
	 */
	private void startTeslyMainActivity() {
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	/**
	 * Sends the account, IMEI and device serial with a token made as the MD5 of those three values
	 * plus Md5Helper.MD5_KEY; the request is asynchronous, and its result appears only as debug
	 * toasts.
	 */
	private void uploadCheatInfo(String username){
        UploadCheatInfoParams params = new UploadCheatInfoParams();
        String imei = DeviceHelper.getImei(this);
        String disk_serial = DeviceHelper.getSerialNum();
        params.setImei(imei);
        params.setSerial(disk_serial);
        params.setUserId(username);
        params.setToken(Md5Helper.getMd5(username + imei + disk_serial + Md5Helper.MD5_KEY));

        HttpRequest.getInstance().executorAsyncPostReq(this, Api.UPLOAD_CHEAT_INFO.url, params.getRequestParams(), new HttpCallBack<UploadCheatInfoResponse>(UploadCheatInfoResponse.class){
            @Override
            public void onSuccess(UploadCheatInfoResponse obj) {
                if(obj != null){
                    if(obj.getCode() == 0){
                        ToastUtil.showDebugToast(mContext, "好吧，作弊上传成功，你悲剧了！");
                    }else{
                        // A non-zero code passes the whole response object to onFail, which shows
                        // its toString.
                        onFail(obj);
                    }
                }else{
                    onFail("好吧，作弊上传结果返回null");
                }
            }

            @Override
            public void onFail(Object obj) {
                if(obj != null){
                    ToastUtil.showDebugToast(mContext, obj.toString());
                }else{
                    ToastUtil.showDebugToast(mContext, "作弊上传失败");
                }
            }
        });
    }

}

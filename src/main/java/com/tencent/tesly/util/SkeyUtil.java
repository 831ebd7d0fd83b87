/*
 * Refreshes a stored session key through a login helper without asking for a password, saves it in
 * settings, and can resubmit a crash bug once the key arrives. updatekey or
 * updatekeyAndReSendToBBS builds a new helper, registers mListener and starts the request; the
 * helper reports through mListener, whose success paths reach loginSuccess and then saveLSKey.
 * saveLSKey stores the key, its date and a success flag, then posts a requested bug on a
 * background thread and queues it locally if that fails. mContext, mIsReSendToBBS and mBugId carry
 * state between these steps.
 */
package com.tencent.tesly.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.api.response.ReSendBugResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.ReSendToBBSTable;
import com.tencent.tesly.manager.HttpManager;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class SkeyUtil {
	/**
	 * LOG TAG
	 */
	public String LOG_TAG = SkeyUtil.class.getSimpleName();

	/**
	 * 登录的类型
	 */
	public int mMainSigMap = 9441792;

	/**
	 * 密码登录辅助类
	 */
	public WtloginHelper mLoginHelper = null;

	/**
	 * 当前activity实例
	 */
	private Context mContext;
	/**
	 * tesly APPID
	 */
	public long mAppid = 1600000117;

	/**
	 * 用于存储获取到的票据
	 */
	public WUserSigInfo userSigInfo = null;

	/**
	 * 是否需要重新发布bug
	 */
	private boolean mIsReSendToBBS = false;

	/**
	 * 需要重新发布的闪退Bug的ID，非闪退bug为null
	 */
	private String mBugId = null;
	/**
	 * LoginHelper私有类成员,用于回调用户操作后的结果 <br/>
	 * 需要用户输入密码登录的情况
	 */
	WtloginListener mListener = new WtloginListener() {

		@Override
		public void OnGetStWithPasswd(String uin, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
				String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			switch (ret) {
			case 0:
				// This ticket is fetched only to log its creation and expiry times; the key itself
				// is read later in saveLSKey.
				Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 64);
				util.LOGI("a2 create_time:" + ticket._create_time + " expire_time:" + ticket._expire_time);
				loginSuccess(mContext, uin, userSigInfo);
				break;

			// Codes 41 and 116 share this branch; a dialog appears only when a ticket of type
			// 4194304 is present, otherwise nothing is shown.
			case 41:
			case 116: {
				Ticket TicketNeedLHSig = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 4194304);
				if (TicketNeedLHSig != null) {
					util.LOGI("lhsig create_time:" + TicketNeedLHSig._create_time + " expire_time:"
							+ TicketNeedLHSig._expire_time);
					showDialog(mContext, ret + " => " + errMsg.getMessage() + " " + errMsg.getOtherinfo() + " => "
							+ util.buf_to_string(TicketNeedLHSig._sig));
				}
			}

				break;

			// Any other code shows the server-supplied error through the ErrMsg overload of
			// showDialog.
			default:
				showDialog(mContext, errMsg);
				break;
			}
		}

		/**
		 * 从accoutn server中获取ST
		 */
		@Override
		public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
				long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			// mContext is read when the callback runs, so the context set by the latest update
			// call is the one used for saving and dialogs.
			if (0 == ret)
				loginSuccess(mContext, uin, userSigInfo);
			else if (15 == ret)
				showDialog(mContext, "A2失效，请引导用户用密码登录"); // 用密码登录
			else
				showDialog(mContext, errMsg);
		}
	};

	public void updatekey(Context context) {
		this.mContext = context;
		mIsReSendToBBS = false;
		// A new helper is built on each call, so mListener is attached afresh to the helper that
		// carries this request.
		initLoginEnv();
		updateLSKey();
	}

	/**
	 * 更新IS，并更新成功后，把需要重新发布的bug的ID缓存下来
	 */
	public void updatekeyAndReSendToBBS(Context context, String bugId) {
		this.mContext = context;
		initLoginEnv();
		updateLSKey();
		// These are set after the request starts and are read in saveLSKey. A later plain
		// updatekey call on this instance resets mIsReSendToBBS.
		mIsReSendToBBS = true;
		mBugId = bugId;
	}

	/**
	 * 初始化进行登录和验证环节的环境准备
	 */
	protected void initLoginEnv() {
		// The helper is bound to mContext, so the context must be set before this runs, as both
		// update methods do.
		mLoginHelper = new WtloginHelper(mContext);
		mLoginHelper.SetListener(mListener);
		mLoginHelper.SetImgType(4);
	}

	/**
	 * 更新lskey
	 */
	protected void updateLSKey() {
		try {
			WUserSigInfo wUserSigInfo = new WUserSigInfo();
			String account = SettingUtil.getQqOpenID(mContext);
			int ret = -1;
			// When the helper says a password is needed, no request is sent, the success flag in
			// settings is cleared, and ret stays -1.
			if (mLoginHelper.IsNeedLoginWithPasswd(account, mAppid)) {
				SettingUtil.setIsQQLSkeyUpdateSuccess(mContext, false);
			} else {
				// Source and destination app ids are both mAppid; the outcome is reported through
				// mListener.
				ret = mLoginHelper.GetStWithoutPasswd(account, mAppid, mAppid, 1, mMainSigMap, wUserSigInfo);
			}
			if (ret != -1001) {
				LogUtils.e("输入参数有误，请检查...");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功的处理
	 * 
	 * @return void
	 */
	public void loginSuccess(Context context, String uin, WUserSigInfo userSigInfo) {
		// context and uin are not used; saveLSKey works from mContext instead.
		saveLSKey(userSigInfo);
	}

	/**
	 * 显示错误提示信息对话框
	 * 
	 * @param context
	 * @param strMsg
	 *            错误信息
	 * @return void
	 */
	public static void showDialog(Context context, String strMsg) {
		// Only an Activity context can host an AlertDialog, so any other context gets a long toast
		// with a prefix added to the message.
		if (context instanceof Activity) {

			AlertDialog.Builder dlg = new AlertDialog.Builder(context);

			dlg.setTitle("QQ通行证");
			dlg.setMessage(strMsg);
			dlg.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			dlg.show();
		} else {
			ToastUtil.showLongToast(context, "QQ通行证：" + strMsg);
		}
	}

	/**
	 * 显示错误提示信息对话框(服务器返回了错误信息)
	 * 
	 * @param context
	 * @param errMsg
	 *            错误信息
	 * @return void
	 */
	public static void showDialog(Context context, ErrMsg errMsg) {
		// Unlike the String overload, this always builds a dialog from the given context, shows
		// nothing when errMsg is null, and replaces an empty title or message with placeholder
		// text.
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		if (errMsg != null) {
			String title = errMsg.getTitle();
			String message = errMsg.getMessage();
			if (title != null && 0 < title.length()) {
				dlg.setTitle(title);
			} else {
				dlg.setTitle("app自己定义title内容");
			}

			if (message != null && 0 < message.length()) {
				dlg.setMessage(message);
			} else {
				dlg.setMessage("app自己定义message内容");
			}

			dlg.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			dlg.show();
		}
	}

	/**
	 * @param userSigInfo
	 */
	private void saveLSKey(WUserSigInfo userSigInfo) {
		try {
			// The raw bytes of the type-512 ticket are turned into a String using the platform
			// default charset.
			Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 512);
			String lSKey = new String(ticket._sig);

			if (lSKey != null && !"".equals(lSKey)) {
				// save lSKey
				SettingUtil.setLSkey(mContext, lSKey);
				SettingUtil.setLSkeyTime(mContext, TimeStampUtil.getTimeStampOnlyDate());
				SettingUtil.setIsQQLSkeyUpdateSuccess(mContext, true);

				// 如果需要重新发布，则发送webapi请求，获取result
				if (mIsReSendToBBS && mBugId != null && !"".equals(mBugId)) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							ReSendBugResponse response = HttpManager.getInstance().getHttpHelper()
									.reSendBugToBBS(SettingUtil.getQqOpenID(mContext), lSKey, mBugId);

							// 如果网络不可达，将这条bug缓存下来，等待下次联网的时候，重新发布
							if (response == null) {
								Log.e(LOG_TAG, "重新发贴的时候，网络连接不上， resonse 为null");
								saveToResendTable(mBugId);
							} else {
								// 如果服务器返回失败，则打印出来并缓存
								if (response.getResult() == 0) {
									Log.d(LOG_TAG, "重新发帖成功！");
								} else if (response.getResult() == -1) {
									Log.d(LOG_TAG, "重新发帖失败, result为-1：" + response.getMsg());
									saveToResendTable(mBugId);
								} else {
									// Result -1 and any other non-zero result both queue the bug;
									// they differ only in the log text.
									saveToResendTable(mBugId);
									Log.d(LOG_TAG, String.format("发帖失败，返回值为：%s, msg为：%s", response.getResult(), response.getMsg()));
								}
							}

						}
					}).start();
				}
			} else {

				LogUtils.e("lSkey is null or empty");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存闪退bug缓存，待下次联网重新发布
	 * 
	 * @param mBugId
	 */
	private void saveToResendTable(String mBugId) {
		// Each call adds one row pairing the bug id with the current open id; nothing here looks
		// for an existing row first.
		BaseDaoObject reSendDao = new BaseDaoObject(mContext, ReSendToBBSTable.class);
		ReSendToBBSTable table = new ReSendToBBSTable();
		table.setBugId(mBugId);
		table.setOpenId(SettingUtil.getQqOpenID(mContext));

		reSendDao.add(table);
	}

}

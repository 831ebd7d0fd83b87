/*
 * Turns wtlogin SDK callbacks into the two-method LoginCallback. Quick-login results and
 * passwordless-ticket results follow the same rule: a nonzero code becomes onFail, and when
 * util.shouldKick accepts the code, the account's stored login data is cleared first. A zero code
 * builds the ticket map and a QQUserInfo from the SDK's basic user info, then calls onSuccess.
 * Every callback call is skipped when callback is null.
 */
package com.tencent.tesly.account;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QQLoginListener extends WtloginListener {

    private static String TAG = "LoginListener";

    /**
     * Used only to reach the shared helper, for basic user info and for clearing login data.
     */
    private Context context;
    private LoginCallback callback;

    public QQLoginListener(Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Exceptions from wtlogin are reported to the callback as a failure with the code.
     */
    @Override
    public void OnException(ErrMsg errMsg, int code, WUserSigInfo sigInfo) {
        Log.i(TAG, "login exception " + code);
        if (callback != null)
            callback.onFail("登录异常[" + code + "]");
    }

    @Override
    public void onQuickLogin(String username,
                             WtloginHelper.QuickLoginParam userInfo,
                             int ret, ErrMsg err) {

        Log.i(TAG, "quickLogin Result");

        // A nonzero code that shouldKick does not accept is passed through in the message: ret -5
        // gives "账号：" followed by the account and "登录失败[-5]".
        if (ret != 0) {
            if (true == util.shouldKick(ret)) {
                // 如果QQ账号被锁定，或者其他异常
                handleLoginRejected(username);
            } else {
                String err_msg = String.format("账号：%s, 登录失败[%d]",
                        username, ret);
                if (callback != null)
                    callback.onFail(err_msg);
            }
        } else {
            // The signatures come from the sig info carried inside the quick-login parameter
            // returned by the SDK.
            Map<Integer, String> tickets = QQLoginHelper.buildTicketMap(userInfo.userSigInfo, username);
            if (callback != null) {
                callback.onSuccess(buildUserInfo(username), tickets);
            }
        }
    }

    @Override
    public void OnGetStWithoutPasswd(String msg, long srcAppid, long dstAppid, int ret,
                                     long subAppid, WUserSigInfo userInfo, int r, ErrMsg err) {
        // Here r is the result code checked, and msg is treated as the account name everywhere
        // below.
        if (r != 0) {
            if (true == util.shouldKick(r)) {
                handleLoginRejected(msg);
            } else {
                String err_msg = "用户QQ:" + msg + "登录失败" + r;
                if (callback != null)
                    callback.onFail(err_msg);
            }
        } else {
            Map<Integer, String> tickets = QQLoginHelper.buildTicketMap(userInfo, msg);
            if (callback != null)
                callback.onSuccess(buildUserInfo(msg), tickets);
        }
    }

    /**
     * Reads the SDK's stored basic info for the account. Each byte field is decoded with the
     * platform default charset, and new String throws NullPointerException if any of the three
     * fields is null.
     */
    private QQUserInfo buildUserInfo(String account) {
        WloginSimpleInfo wInfo = new WloginSimpleInfo();
        QQLoginHelper.getWtloginHelper(context).GetBasicUserInfo(account, wInfo);
        QQUserInfo userInfo = new QQUserInfo();
        userInfo.setNickname(new String(wInfo._nick));
        userInfo.setUsername(account);
        userInfo.setAvatar(new String(wInfo._img_url));
        userInfo.setSex(new String(wInfo._gender));
        return userInfo;
    }

    /**
     * Clears the SDK's stored login data for the account with appid 0 before reporting failure, so
     * the rejected session is not reused.
     */
    private void handleLoginRejected(String username) {
        QQLoginHelper.getWtloginHelper(context).ClearUserLoginData(username, 0L);
        if (callback != null)
            callback.onFail("登录失败，可能是QQ账号锁定或其他异常，请先在QQ里面确认");
    }

    /**
     * Implemented by LoginActivity. onSuccess receives the profile and the five-entry ticket map,
     * and onFail receives a display-ready message.
     */
    public interface LoginCallback {
        void onSuccess(QQLoginListener.QQUserInfo userInfo, Map<Integer, String> tickets);

        void onFail(String msg);
    }

    /**
     * This is a non-static inner class, so every instance belongs to a QQLoginListener;
     * buildUserInfo creates them. Sex has no getter and is visible only through toString, which
     * labels the avatar as "avater".
     */
    public class QQUserInfo {
        private String nickname;
        private String avatar;
        private String username;
        private String sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickName) {
            this.nickname = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avater) {
            this.avatar = avater;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String userName) {
            this.username = userName;
        }

        public void setSex(String gender) {
            this.sex = gender;
        }

        @Override
        public String toString() {
            String str = "QQUserInfo{" +
                    "nickname='" + nickname + '\'' +
                    ", avater='" + avatar + '\'' +
                    ", username='" + username + '\'' +
                    ", sex='" + sex + '\'' +
                    '}';
            return str;
        }
    }
}

/*
 * Turns login SDK callbacks into the two-method LoginResultCallback. After a successful quick
 * login or password-free ticket fetch, it reads the tickets with WTLoginHelpSingle.getTicketSig.
 * It also builds a QQUserInfo from the basic user info that the shared WtloginHelper keeps for the
 * account, then calls onSuccess. A nonzero result code calls onFail with a message. Codes that
 * util.shouldKick flags first clear the account's saved login data. SDK exceptions also go to
 * onFail, and every call site checks the callback for null, so a null callback drops the result.
 */
package com.tencent.tesly.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class LoginListener extends WtloginListener {
    private Context context;
    private static String tag = "LoginListener";
    /**
     * Receives every login outcome, and is the only way this class reports one to its caller.
     */
    private LoginResultCallback mResultCallback;

    public LoginListener(Context context, LoginResultCallback mResultCallback) {
        this.context = context;
        this.mResultCallback = mResultCallback;
    }

    /**
     * SDK exceptions are reported through onFail.
     */
    public void OnException(ErrMsg error, int nRequseCmd, WUserSigInfo userinfo) {
        // Only the command number is logged; the ErrMsg and user info are ignored, and the user
        // gets a fixed network hint.
        Log.i(tag, "OnException cmd:" + nRequseCmd);
        if (null != mResultCallback) {
            mResultCallback.onFail("登录失败，请检查网络后重试");
        }
    }

    /***
     * 快速登陆回调
     * */

    public void onQuickLogin(String acc, WtloginHelper.QuickLoginParam param, int nRet, ErrMsg errMsg) {
        Log.i(tag, "quickLogin Result");

        if (nRet != 0) {
            // Codes flagged by util.shouldKick clear the account's stored data, and
            // clearUserAndGotoMainActivity reports the failure, so nothing more is sent here.
            if (true == util.shouldKick(nRet)) {

                clearUserAndGotoMainActivity(acc);

                return;
            }

            // For account "12345" and nRet 3 this gives "账号：12345, 登录失败[3]".
            String result_content = String.format("账号：%s, 登录失败[%d]", acc, nRet);
            if (null != mResultCallback) {
                mResultCallback.onFail(result_content);
            }
            return;
        }
        // On success the tickets come from the signature info carried inside the QuickLoginParam
        // the SDK hands back.
        Map<Integer, String> stringMap = WTLoginHelpSingle.getTicketSig(param.userSigInfo, acc);
        if (null != mResultCallback) {
            // User info is looked up only when there is a callback to receive it.
            QQUserInfo qqUserInfo = getLoginUserInfo(acc);
            mResultCallback.onSuccess(qqUserInfo, stringMap);
        }

    }

    /***
     * 登陆回调
     * */

    public void OnGetStWithoutPasswd(String acc, long sub_appid, long cur_appid, int getGtKeyCmd, long randomsalt, WUserSigInfo userinfo, int nRet, ErrMsg errMsg) {

        if (nRet != 0) {
            // 拉ticket失败
            if (true == util.shouldKick(nRet)) {
                clearUserAndGotoMainActivity(acc);
                return;
            }

            // Pieces are joined without separators, for example "用户QQ:12345登录失败3".
            String result_content = "用户QQ:" + acc + "登录失败" + nRet;
            if (null != mResultCallback) {
                mResultCallback.onFail(result_content);
            }
            return;
        }
        // Here the tickets come straight from the userinfo argument rather than from a request
        // parameter.
        Map<Integer, String> stringMap = WTLoginHelpSingle.getTicketSig(userinfo, acc);
        if (null != mResultCallback) {
            QQUserInfo qqUserInfo = getLoginUserInfo(acc);
            mResultCallback.onSuccess(qqUserInfo, stringMap);
        }
    }

    /***
     * 获取登陆用户信息
     * @param acc
     * @return
     */
    private QQUserInfo getLoginUserInfo(String acc) {
        // Fills a fresh WloginSimpleInfo from what the helper has stored for acc, then copies the
        // nickname, image URL and gender into a new QQUserInfo as Strings.
        WloginSimpleInfo info = new WloginSimpleInfo();
        WtloginHelper helper = WTLoginHelpSingle.getHelpInstance(context);
        helper.GetBasicUserInfo(acc, info);

        QQUserInfo qqInfo = new QQUserInfo();
        qqInfo.setNickname(new String(info._nick));
        qqInfo.setUsername(acc);
        // The avatar field receives the image URL reported by the SDK.
        qqInfo.setAvater(new String(info._img_url));
        qqInfo.setSex(new String(info._gender));
        return qqInfo;
    }


    /**
     * Puts the result code, message, account, stored nickname and login flag into Intent extras,
     * and shows a short toast summarising account, name and code.
     */
    private void goToLoginResultActivity(String acc, int result, String result_content, boolean bLogin) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("result_content", result_content);
        intent.putExtra("userAccount", acc);
        WloginSimpleInfo info = new WloginSimpleInfo();
        WtloginHelper helper = WTLoginHelpSingle.getHelpInstance(context);
        helper.GetBasicUserInfo(acc, info);
        intent.putExtra("nickName", new String(info._nick));
        intent.putExtra("bLogin", bLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Toast.makeText(context, String.format("user:%s\nname%s\nresult:%d", acc, info._nick, result), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the SDK's saved login data for acc under AppConfig.appid, then reports a fixed
     * "account may be locked" hint. It is used for kick-flagged result codes and by the dialog
     * button.
     */
    private void clearUserAndGotoMainActivity(String acc) {
        //清除用户登陆数据
        WTLoginHelpSingle.getHelpInstance(context).ClearUserLoginData(acc, AppConfig.appid);

        if (null != mResultCallback) {
            mResultCallback.onFail("登录失败，可能是QQ账号锁定或其他异常，请先在QQ里面确认");
        }
    }

    /**
     * acc is final so the anonymous click listener can capture it; pressing the single button
     * clears that account's login data and reports failure.
     */
    private void showDialog(final String acc) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("刷票失败")
                .setMessage("刷新票据失败!票据已失效，重新输入密码登录")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearUserAndGotoMainActivity(acc);
                    }
                })
                .create();  // 创建
        dialog.show();//显示对话框
    }


    /**
     * A non-static inner class, so each instance is tied to a LoginListener; in this file
     * instances are only made by getLoginUserInfo.
     */
    public class QQUserInfo {

        private String nickname;
        private String avater;
        private String username;
        private String sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        @Override
        public String toString() {
            return "QQUserInfo{" +
                    "nickname='" + nickname + '\'' +
                    ", avater='" + avater + '\'' +
                    ", username='" + username + '\'' +
                    ", sex='" + sex + '\'' +
                    '}';
        }
    }

    /**
     * onSuccess receives the user info and a ticket map keyed by WTLoginHelpSingle's KEY_WLOGIN_*
     * flags; onFail receives a message meant for display.
     */
    public interface LoginResultCallback {

        void onSuccess(QQUserInfo qqUserInfo, Map<Integer, String> stringMap);


        void onFail(String errorMsg);
    }
}

/*
 * Keeps one lazily built WtloginHelper for the app, plus helpers around it. getHelpInstance
 * creates and configures the helper from the first Context it is given; later calls ignore their
 * argument. getQuickLoginParam prepares a quick-login request for AppConfig's app ids.
 * getTicketSig pulls the tickets out of a finished login's signature info into a map keyed by the
 * same flags used to request them.
 */
package com.tencent.tesly.account;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

/**
 * Desc《WtLoginHelp单例》
 * <p>
 */

public class WTLoginHelpSingle {

    /**
     * Flags passed to GetTicketSig to pick a ticket type; getTicketSig also uses them as its map
     * keys.
     */
    public static int KEY_WLOGIN_A2 = 0x00000040;
    public static int KEY_WLOGIN_STWEB = 0x00000020;
    public static int KEY_WLOGIN_ST = 0x00000080;

    public static int KEY_WLOGIN_SKEY = 0x1000;
    public static int KEY_WLOGIN_PSKEY = 0x100000;

    private WTLoginHelpSingle() {
    }

    /**
     * Set on the first getHelpInstance call and then shared by every later caller.
     */
    private static WtloginHelper helper;

    public static WtloginHelper getHelpInstance(Context context) {

        // The image type and the SDK's global log level and logcat output are set only when the
        // helper is first built.
        if (null == helper) {
            helper = new WtloginHelper(context);
            helper.SetImgType(4);
            util.LOG_LEVEL = 1;
            util.LOGCAT_OUT = true;
        }
        return helper;


    }

    /**
     * 快速登陆参数获取
     */
    public static WtloginHelper.QuickLoginParam getQuickLoginParam() {

        WtloginHelper.QuickLoginParam param = new WtloginHelper.QuickLoginParam();

        param.appid = AppConfig.appid;
        param.subAppid = AppConfig.subAppid;

        param.sigMap = 0x1090e0;
        // Adds the app's web domain to the request's signature info alongside the app ids and
        // sigMap.
        param.userSigInfo._domains.add("tesly.qq.com");

        return param;
    }

    /***
     * 登陆成功后取出各票据，以票据类型为键返回
     * @param userSigInfo
     * @param acc
     * @return
     */
    public static Map<Integer, String> getTicketSig(WUserSigInfo userSigInfo, String acc) {

        // Each ticket is read as bytes and later turned into a String with util.buf_to_string.
        byte[] A2 = WtloginHelper.GetTicketSig(userSigInfo, WTLoginHelpSingle.KEY_WLOGIN_A2);
        byte[] STWEB = WtloginHelper.GetTicketSig(userSigInfo, WTLoginHelpSingle.KEY_WLOGIN_STWEB);
        byte[] ST = WtloginHelper.GetTicketSig(userSigInfo, WTLoginHelpSingle.KEY_WLOGIN_ST);
        byte[] SKEY = WtloginHelper.GetTicketSig(userSigInfo, WTLoginHelpSingle.KEY_WLOGIN_SKEY);

        byte[] PSKEY = WtloginHelper.GetTicketSig(userSigInfo, WTLoginHelpSingle.KEY_WLOGIN_PSKEY);

        WtloginHelper.GetTicketSigKey(userSigInfo, 0x8000);

        WtloginHelper.GetTicketSig(userSigInfo, 0x8000);

        // A new map on each call; with the current flag values, which are all distinct, it holds
        // five entries, one per KEY_WLOGIN_* flag.
        Map<Integer, String> qqTicketMap = new HashMap<>();
        qqTicketMap.put(KEY_WLOGIN_A2, util.buf_to_string(A2));
        qqTicketMap.put(KEY_WLOGIN_STWEB, util.buf_to_string(STWEB));
        qqTicketMap.put(KEY_WLOGIN_ST, util.buf_to_string(ST));
        qqTicketMap.put(KEY_WLOGIN_SKEY, util.buf_to_string(SKEY));
        qqTicketMap.put(KEY_WLOGIN_PSKEY, util.buf_to_string(PSKEY));

        return qqTicketMap;
    }
}

/*
 * Owns the process-wide wtlogin helper and builds the two inputs the login flow needs: the
 * quick-login parameter passed back into the SDK, and the ticket map handed to
 * LoginCallback.onSuccess. The ticket-type constants serve both as the types requested from
 * GetTicketSig and as the keys of the returned map, which LoginActivity reads with the same
 * constants.
 */
package com.tencent.tesly.account;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

public class QQLoginHelper {

    /**
     * These are public and non-final. Changing one changes both the signature requested and the
     * map key LoginActivity looks up.
     */
    public static int ticketSigTypeA = 0x40;
    public static int ticketSigTypeB = 0x20;
    public static int ticketSigTypeC = 0x80;
    public static int ticketSigTypeD = 0x1000;
    public static int ticketSigTypeE = 0X100000;

    /**
     * Created on the first call and then reused. Later calls ignore their context, so the helper
     * keeps the one it was created with.
     */
    private static WtloginHelper helper;

    public static WtloginHelper getWtloginHelper(Context context) {
        if (helper == null) {
            helper = new WtloginHelper(context);
            // This configuration is applied only when the helper is created, and is never applied
            // again.
            helper.SetImgType(4);// 下载尺寸
            util.LOG_LEVEL = 1;
            util.LOGCAT_OUT = true;

            return helper;
        } else {
            return helper;
        }
    }

    /**
     * Builds a fresh parameter on each call. The appid of 0 matches the appid LoginActivity passes
     * to quickLogin.
     */
    public static WtloginHelper.QuickLoginParam buildQuickLoginParam() {
        WtloginHelper.QuickLoginParam userInfo = new WtloginHelper.QuickLoginParam();
        userInfo.appid = 0L;
        userInfo.subAppid = 1L;
        userInfo.sigMap = 1085664;
        userInfo.userSigInfo._domains
                .add("app.example");
        return userInfo;
    }

    /**
     * Returns a map with exactly five keys, A through E. Each value is the matching signature
     * converted with util.buf_to_string.
     */
    public static Map<Integer, String> buildTicketMap(final WUserSigInfo userInfo, final String account) {
        byte[] sigA1_buf = WtloginHelper.GetTicketSig(userInfo, QQLoginHelper.ticketSigTypeA);
        byte[] sigB_buf = WtloginHelper.GetTicketSig(userInfo, QQLoginHelper.ticketSigTypeB);
        byte[] sigC_buf = WtloginHelper.GetTicketSig(userInfo, QQLoginHelper.ticketSigTypeC);
        byte[] sigD_buf = WtloginHelper.GetTicketSig(userInfo, QQLoginHelper.ticketSigTypeD);
        byte[] sigE_buf = WtloginHelper.GetTicketSig(userInfo, QQLoginHelper.ticketSigTypeE);
        WtloginHelper.GetTicketSigKey(userInfo, 0x8000);
        WtloginHelper.GetTicketSig(userInfo, 0x8000);
        Map<Integer, String> tickets = new HashMap<Integer, String>();
        tickets.put(QQLoginHelper.ticketSigTypeA, util.buf_to_string(sigA1_buf));
        tickets.put(QQLoginHelper.ticketSigTypeB, util.buf_to_string(sigB_buf));
        tickets.put(QQLoginHelper.ticketSigTypeC, util.buf_to_string(sigC_buf));
        tickets.put(QQLoginHelper.ticketSigTypeD, util.buf_to_string(sigD_buf));
        tickets.put(QQLoginHelper.ticketSigTypeE, util.buf_to_string(sigE_buf));
        return tickets;
    }

}

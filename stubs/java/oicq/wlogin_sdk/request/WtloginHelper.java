// Stand-in for the QQ login SDK (wtlogin): signs in a local test account on this machine, without QQ or network.
//
// The test account comes from Java system properties (defaults in brackets):
//   wtlogin.test.uin     the QQ number signed in by quickLogin            [10001]
//   wtlogin.test.nick    its nickname                                      [tester]
//   wtlogin.test.face    its avatar URL                                    [empty]
//   wtlogin.test.gender  0 female, 1 male, 2 unknown                       [1]
//   wtlogin.test.age     age in years                                      [20]
// quickLogin plays the QQ app's part: it answers the calling activity's onActivityResult (request code 1201,
// RESULT_OK) with the test account, and onQuickLoginActivityResultData then signs that account in. A sign-in
// issues fresh random tickets for every type bit of the requested sigMap and is remembered per account in the
// app's shared preferences until ClearUserLoginData. Results reach the listener on the main looper; the
// request methods return -1001 when the result is on its way.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {

    /** Request code of the quick-login answer delivered to the activity. */
    public static final int REQUEST_QUICK_LOGIN = 1201;
    /** The request was accepted; the result goes to the listener. */
    public static final int RET_PENDING = -1001;
    /** Bad arguments; nothing goes to the listener. */
    public static final int RET_BAD_INPUT = -1;

    private static final String TAG = "WtloginHelper";
    private static final String PREFS = "wtlogin_stand_in";
    private static final String EXTRA_ACCOUNT = "wtlogin_quick_login_account";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long TICKET_LIFETIME_SECONDS = 86400L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WtloginListener listener;
    private int imgType;

    public WtloginHelper(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Parameters of a quick login (the sign-in handed over by the QQ app). */
    public static class QuickLoginParam {
        public long appid;
        public long subAppid;
        public int sigMap;
        public WUserSigInfo userSigInfo = new WUserSigInfo();
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    /** Size type of the avatar; kept with the account's profile. */
    public void SetImgType(int imgType) {
        this.imgType = imgType;
    }

    /**
     * Starts a quick login: the stand-in's "QQ app" picks the test account and answers the activity's
     * onActivityResult(REQUEST_QUICK_LOGIN, RESULT_OK, data) on the main looper. Returns 0 when started.
     */
    public int quickLogin(final Activity activity, long appid, long subAppid, String version, QuickLoginParam param) {
        if (activity == null) {
            return RET_BAD_INPUT;
        }
        final Intent data = new Intent();
        data.putExtra(EXTRA_ACCOUNT, TestAccount.uin());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    Log.w(TAG, "quick login answer dropped: the activity is finishing");
                    return;
                }
                deliverActivityResult(activity, REQUEST_QUICK_LOGIN, Activity.RESULT_OK, data);
            }
        });
        return 0;
    }

    /**
     * Signs in the account carried by a quick-login answer, fills param.userSigInfo with tickets for
     * param.sigMap and reports onQuickLogin. Returns RET_PENDING, or RET_BAD_INPUT for a foreign answer.
     */
    public int onQuickLoginActivityResultData(final QuickLoginParam param, Intent data) {
        if (param == null || data == null) {
            return RET_BAD_INPUT;
        }
        final String account = data.getStringExtra(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            return RET_BAD_INPUT;
        }
        if (param.userSigInfo == null) {
            param.userSigInfo = new WUserSigInfo();
        }
        storeSignIn(account, param.appid);
        issueTickets(param.userSigInfo, account, param.sigMap);
        final WtloginListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onQuickLogin(account, param, 0, new ErrMsg());
                }
            }
        });
        return RET_PENDING;
    }

    /**
     * Fresh tickets for an account signed in before. Without a stored sign-in the listener gets
     * util.E_LOGIN_EXPIRED. Returns RET_PENDING, or RET_BAD_INPUT.
     */
    public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid,
                                  final long subDstAppid, final int mainSigMap, final WUserSigInfo userSigInfo) {
        if (TextUtils.isEmpty(account) || userSigInfo == null) {
            return RET_BAD_INPUT;
        }
        final int ret;
        final ErrMsg errMsg;
        if (hasSignIn(account)) {
            issueTickets(userSigInfo, account, mainSigMap);
            ret = 0;
            errMsg = new ErrMsg();
        } else {
            ret = util.E_LOGIN_EXPIRED;
            errMsg = new ErrMsg("QQ", "The sign-in of " + account + " has expired, please sign in again", "");
        }
        final WtloginListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.OnGetStWithoutPasswd(account, srcAppid, dstAppid, mainSigMap, subDstAppid,
                            userSigInfo, ret, errMsg);
                }
            }
        });
        return RET_PENDING;
    }

    /** True when the account has no stored sign-in. */
    public boolean IsNeedLoginWithPasswd(String account, long appid) {
        return TextUtils.isEmpty(account) || !hasSignIn(account);
    }

    /** Forgets the account's stored sign-in and profile. */
    public void ClearUserLoginData(String account, long appid) {
        if (account == null) {
            return;
        }
        prefs().edit()
                .remove(account + ".appid")
                .remove(account + ".nick")
                .remove(account + ".face")
                .remove(account + ".gender")
                .remove(account + ".age")
                .remove(account + ".imgType")
                .apply();
    }

    /** Fills info with the profile of a signed-in account; false (info untouched) for an unknown one. */
    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        if (account == null || info == null || !hasSignIn(account)) {
            return false;
        }
        SharedPreferences prefs = prefs();
        info._uin = parseUin(account);
        info._nick = prefs.getString(account + ".nick", "").getBytes(UTF8);
        info._img_url = prefs.getString(account + ".face", "").getBytes(UTF8);
        info._gender = new byte[]{(byte) prefs.getInt(account + ".gender", 2)};
        info._age = new byte[]{(byte) prefs.getInt(account + ".age", 0)};
        return true;
    }

    public static byte[] GetTicketSig(WUserSigInfo userSigInfo, int type) {
        Ticket ticket = GetUserSigInfoTicket(userSigInfo, type);
        return ticket == null ? null : ticket._sig;
    }

    public static byte[] GetTicketSigKey(WUserSigInfo userSigInfo, int type) {
        Ticket ticket = GetUserSigInfoTicket(userSigInfo, type);
        return ticket == null ? null : ticket._sig_key;
    }

    /** The ticket of that type, or null when the sign-in did not ask for it. */
    public static Ticket GetUserSigInfoTicket(WUserSigInfo userSigInfo, int type) {
        if (userSigInfo == null) {
            return null;
        }
        return userSigInfo.tickets.get(type);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean hasSignIn(String account) {
        return prefs().contains(account + ".appid");
    }

    /** Remembers the sign-in; the profile is the test account's when it is that account. */
    private void storeSignIn(String account, long appid) {
        boolean test = account.equals(TestAccount.uin());
        prefs().edit()
                .putLong(account + ".appid", appid)
                .putString(account + ".nick", test ? TestAccount.nick() : account)
                .putString(account + ".face", test ? TestAccount.face() : "")
                .putInt(account + ".gender", test ? TestAccount.gender() : 2)
                .putInt(account + ".age", test ? TestAccount.age() : 0)
                .putInt(account + ".imgType", imgType)
                .apply();
    }

    /** One fresh ticket for each type bit set in sigMap. */
    private static void issueTickets(WUserSigInfo userSigInfo, String account, int sigMap) {
        long now = System.currentTimeMillis() / 1000L;
        userSigInfo.uin = account;
        userSigInfo.tickets.clear();
        for (int bit = 0; bit < 32; bit++) {
            int type = 1 << bit;
            if ((sigMap & type) != 0) {
                userSigInfo.tickets.put(type, new Ticket(type, randomToken(32), randomToken(16), now,
                        now + TICKET_LIFETIME_SECONDS));
            }
        }
    }

    /** Random lower-case hex characters, as ASCII bytes. */
    private static byte[] randomToken(int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) HEX[RANDOM.nextInt(16)];
        }
        return out;
    }

    private static long parseUin(String account) {
        try {
            return Long.parseLong(account.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Calls the activity's protected onActivityResult, as the framework does when a started screen answers. */
    private static void deliverActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "quick login answer not delivered", e);
        }
    }

    /** The local test account (see the top of this file). */
    private static final class TestAccount {
        static String uin() {
            return System.getProperty("wtlogin.test.uin", "10001");
        }

        static String nick() {
            return System.getProperty("wtlogin.test.nick", "tester");
        }

        static String face() {
            return System.getProperty("wtlogin.test.face", "");
        }

        static int gender() {
            return Integer.parseInt(System.getProperty("wtlogin.test.gender", "1").trim());
        }

        static int age() {
            return Integer.parseInt(System.getProperty("wtlogin.test.age", "20").trim());
        }
    }
}

// Stand-in for the QQ login SDK (wtlogin): its helper functions (logging switches, byte-to-text, result codes).
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {

    /** The stored sign-in of the account is gone or expired: sign in again (with the QQ app or a password). */
    public static final int E_LOGIN_EXPIRED = 15;

    private static final String TAG = "wlogin_sdk";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** 0: no log; 1 and above: info messages. */
    public static int LOG_LEVEL = 0;
    /** Whether messages go to logcat at all. */
    public static boolean LOGCAT_OUT = false;

    /**
     * Whether a result code means the account's stored sign-in is no longer valid, so the app should
     * clear it and have the user sign in again.
     */
    public static boolean shouldKick(int ret) {
        return ret == E_LOGIN_EXPIRED;
    }

    /** Lower-case hex text of the bytes; "" for null. */
    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    public static void LOGI(String msg) {
        if (LOGCAT_OUT && LOG_LEVEL >= 1) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}

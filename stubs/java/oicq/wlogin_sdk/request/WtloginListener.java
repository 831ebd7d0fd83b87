// Stand-in for the QQ login SDK (wtlogin): the result callbacks of WtloginHelper; apps override what they handle.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginListener {

    /** Result of WtloginHelper.onQuickLoginActivityResultData; ret 0 = signed in, tickets in param.userSigInfo. */
    public void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
    }

    /** Result of WtloginHelper.GetStWithoutPasswd; ret 0 = tickets in userSigInfo. */
    public void OnGetStWithoutPasswd(String account, long srcAppid, long dstAppid, int mainSigMap,
                                     long subDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
    }

    /** Result of a sign-in with a password. */
    public void OnGetStWithPasswd(String account, long srcAppid, int mainSigMap, long subDstAppid,
                                  String passwd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
    }

    /** A request failed with an exception. */
    public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo userSigInfo) {
    }
}

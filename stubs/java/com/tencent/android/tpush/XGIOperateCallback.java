// Stand-in for the push SDK (XG push): the result callback of a push operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data: the device token; flag: 0. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

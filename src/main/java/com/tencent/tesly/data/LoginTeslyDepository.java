/*
 * Implements LoginTeslySource by forwarding both login calls to a RemoteLoginTeslyDataSource
 * created in the constructor. The Android Context, request params and callback are passed through
 * unchanged.
 */
package com.tencent.tesly.data;

import android.content.Context;

import com.tencent.tesly.data.param.BaseOkParams;
import com.tencent.tesly.data.remote.RemoteLoginTeslyDataSource;

public class LoginTeslyDepository implements LoginTeslySource {
    private RemoteLoginTeslyDataSource mRemoteSource;

    public LoginTeslyDepository(){
        mRemoteSource = new RemoteLoginTeslyDataSource();
    }
    @Override
    public void loginTesly(Context context, BaseOkParams params, final LoginTeslyCallback callback) {
        // The final modifier on callback only forbids reassigning it inside this method.
        mRemoteSource.loginTesly(context, params, callback);
    }

    @Override
    public void loginTeslyNew(Context context, BaseOkParams params, LoginTeslyNewCallback callback) {
        mRemoteSource.loginTeslyNew(context, params, callback);
    }
}

/*
 * Performs the two login requests, each taking its fields from the BaseOkParams map and returning
 * the parsed user data through the given callback. The two differ only in HTTP method, endpoint
 * and response type, and an error reaches the callback as the exception message.
 */
package com.tencent.tesly.data.remote;

import android.content.Context;

import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.LoginTeslySource;
import com.tencent.tesly.data.bean.LoginBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.data.param.BaseOkParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

public class RemoteLoginTeslyDataSource implements LoginTeslySource {
    /**
     * Sends the parameter map as a GET query string to LOGIN_TESLY and parses the reply as
     * UserResposeData.
     */
    @Override
    public void loginTesly(Context context, BaseOkParams param, final LoginTeslyCallback dataSourceCallback) {
        GetBuilder builder = OkHttpUtils.get()
                .url(SSLApi.LOGIN_TESLY.url);

        builder.params(param.getParamMap()).build()
                .execute(new MyCallback<UserResposeData>(UserResposeData.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dataSourceCallback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(UserResposeData response, int id) {
                        dataSourceCallback.onSuccess(response);
                    }
                });
        
    }

    /**
     * Sends the parameter map as a POST form to LOGIN_TESLY_NEW and parses the reply as
     * LoginBean.LoginResponse.
     */
    @Override
    public void loginTeslyNew(Context context, BaseOkParams param, final LoginTeslyNewCallback dataSourceCallback) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(SSLApi.LOGIN_TESLY_NEW.url);

        builder.params(param.getParamMap()).build()
                .execute(new MyCallback<LoginBean.LoginResponse>(LoginBean.LoginResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dataSourceCallback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(LoginBean.LoginResponse response, int id) {
                        dataSourceCallback.onSuccess(response);
                    }
                });
    }
}

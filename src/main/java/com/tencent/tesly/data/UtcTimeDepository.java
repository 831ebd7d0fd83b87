/*
 * Fetches the UTC time with one asynchronous GET to the GET_UTC_TIME URL from SSLApi. MyCallback
 * parses the body into UtcTimeBean.UtcTimeResponse, and the outcome is relayed to the caller's
 * callback as success or failure.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.bean.UtcTimeBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class UtcTimeDepository implements UtcTimeSource {

    @Override
    public void getUtcTime(final UtcTimeCallback utcTimeCallback) {
        OkHttpUtils.get().url(SSLApi.GET_UTC_TIME.url).build().execute(new MyCallback<UtcTimeBean.UtcTimeResponse>(UtcTimeBean.UtcTimeResponse.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                 // Only the exception's message is passed on, and it may be null; the Call and the
                 // request id are dropped.
                 utcTimeCallback.onFail(e.getMessage());
            }

            @Override
            public void onResponse(UtcTimeBean.UtcTimeResponse response, int id) {
                  utcTimeCallback.onSuccess(response);
            }
        });
    }
}

/*
 * Fetches teaching messages over HTTP: the arguments are copied into a params object, sent as an
 * asynchronous GET to the teach-message endpoint, and the parsed reply is relayed to the caller's
 * callback.
 */
package com.tencent.tesly.message.data;

import android.content.Context;

import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.TeachGetMessageParams;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

public class RemoteTeachMessageDataSource implements ITeachMessageDataSource {
    @Override
    public void getTeachMessage(Context context, int count, String userId, String toUserId, String since, String max, GetTeachMessageCallback callback) {

        TeachGetMessageParams params = new TeachGetMessageParams();
        params.setCount(count);
        params.setUserId(userId);
        params.setToUserId(toUserId);
        params.setSince(since);
        params.setMax(max);

        // The HttpCallBack is constructed with the response class as its target type, so success
        // delivers a typed TeachGetMessageResponse.
        HttpRequest.getInstance().executorAsyncGetReq(context, Api.TEACH_GET_MESSAGE.url, params.getRequestParams(), new HttpCallBack<TeachGetMessageResponse>(TeachGetMessageResponse.class) {
            @Override
            public void onSuccess(TeachGetMessageResponse obj) {
                // With no callback, a success is routed to onFail, which also finds the callback
                // null and so drops the result without notice.
                if(callback != null)
                    callback.onSuccess(obj);
                else
                    onFail(obj);
            }

            @Override
            public void onFail(Object obj) {
                if(callback != null)
                    callback.onFail(obj);
            }
        });
    }
}

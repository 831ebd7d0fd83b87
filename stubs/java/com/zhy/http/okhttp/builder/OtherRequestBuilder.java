// Stand-in for okhttputils 2.6: builds a PUT or DELETE request with an optional request body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = requestBody;
        // A PUT without a body sends an empty one in this stub; okhttputils throws instead.
        if (body == null && "PUT".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return makeCall(method, body, null);
    }
}

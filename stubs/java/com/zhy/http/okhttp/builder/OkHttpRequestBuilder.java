// Stand-in for okhttputils 2.6: what every request builder has (url, tag, headers).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** Tag for OkHttpUtils.cancelTag. */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return self();
    }

    public abstract RequestCall build();

    /** Starts the request with url (plus query parameters), tag and headers. */
    protected RequestCall makeCall(String method, RequestBody body, Map<String, String> query) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            // A null or unparsable url reaches the callback's onError from execute in this stub,
            // while okhttputils throws when a request with a null url is built.
            return new RequestCall(null, method, null, new IllegalArgumentException("bad url: " + url), 0);
        }
        if (query != null && !query.isEmpty()) {
            HttpUrl.Builder ub = parsed.newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            parsed = ub.build();
        }
        Request.Builder rb = new Request.Builder().url(parsed);
        if (tag != null) {
            rb.tag(tag);
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            rb.addHeader(e.getKey(), e.getValue());
        }
        // The id is always 0 here, so every callback gets 0; okhttputils builders pass on the id
        // set on them.
        return new RequestCall(rb, method, body, null, 0);
    }
}

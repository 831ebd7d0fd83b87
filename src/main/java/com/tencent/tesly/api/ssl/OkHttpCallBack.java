/*
 * Adapts OkHttp's Callback into two abstract hooks. onSuccess receives a 2xx body parsed by a
 * shared Gson into the Class given to the constructor. onFail receives a message string for a
 * network error, another status or a parse failure. OkHttp calls both from its own worker threads,
 * not from the caller's thread.
 */
package com.tencent.tesly.api.ssl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.tesly.util.TeslyLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpCallBack<T> implements Callback {
    protected static Gson mGson;
    private static final Boolean IS_SHOW_DEBUG_TOAST = false;

    static {
        mGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    protected Class<T> mClazz;

    public OkHttpCallBack(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onSuccess(T object);

    public abstract void onFail(Object object);

    @Override
    public void onFailure(Call call, final IOException e) {
        onFail(e.toString());

    }

    /**
     * Only 2xx responses are parsed here. Other statuses are reported through onFail; a null
     * response calls neither onSuccess nor onFail.
     */
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (null != response && response.isSuccessful()) {
            try {
                // the body can only be read once
                String body = response.body().string();
                TeslyLog.debug("cyrus", body);

                // onSuccess runs inside the try, so an exception thrown by a subclass's onSuccess
                // is caught and also reported through onFail; an empty body makes Gson return
                // null, and that null is passed to onSuccess.
                onSuccess(mGson.fromJson(body, mClazz));

            } catch (Exception e) {
                TeslyLog.error("cyrus", e.toString());

                onFail(e.toString());
            }

        } else if (null != response) {
            response.close();
            onFail("HTTP " + response.code());
        }
    }
}

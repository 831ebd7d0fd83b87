package com.tencent.tesly.data.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * okhttputils callback that turns the JSON body of the answer into an object of the given class
 * with Gson; callers get it in onResponse (an empty body gives null).
 */
public abstract class MyCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> mClass;

    public MyCallback(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        return GSON.fromJson(body, mClass);
    }
}

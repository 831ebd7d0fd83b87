/*
 * Keeps one process-wide OkHttp client, built by HttpClientSslHelper from the first Context passed
 * to getInstance, plus a Gson that turns objects into JSON bodies. Callers build a body with
 * getJsonReqParams and then pass it to a POST or PUT method. Every request is enqueued, so results
 * arrive later on the supplied callback rather than as return values.
 */
package com.tencent.tesly.api.ssl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.tesly.util.TeslyLog;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpsRequest {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpsRequest INSTANCE;
    private OkHttpClient mOkHttpClient;
    private Gson mGson;


    /**
     * Synchronized so that concurrent first calls create a single instance; a Context passed after
     * the first call is not used.
     */
    public static synchronized HttpsRequest getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new HttpsRequest(context);
        }

        return INSTANCE;
    }

    public enum REQUEST_TYPE {
        GET, POST, PUT;
    }

    private HttpsRequest(Context context) {
        mOkHttpClient = HttpClientSslHelper.getSSLContextHttp(context);

        mGson = new GsonBuilder().disableHtmlEscaping().create();

    }


    //*************************** 异步请求开始  ***********************//

    public <T> void executorAsyncGetReq(Context context, String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        //异步请求
        try {
            mOkHttpClient.newCall(request).enqueue(callback);
        }catch (Exception e){
            TeslyLog.error("cyrus", e.toString());
        }

    }


    public <T> void executorAsyncPost(Context context, String url, RequestBody reqBody,Callback callback) {

        Request request = new Request.Builder()
                .url(url)
                .post(reqBody)
                .build();
        try {
            mOkHttpClient.newCall(request).enqueue(callback);
        }catch (Exception e){
            TeslyLog.error("cyrus", e.toString());
        }
    }

    public <T> void executorAsyncPostReq(Context context, String url, RequestBody reqBody, OkHttpCallBack callBack) {
        asyncRequest(context, REQUEST_TYPE.POST, url, reqBody, callBack);
    }

    public <T> void executorAsyncPutReq(Context context, String url, RequestBody reqBody, OkHttpCallBack callBack) {
        asyncRequest(context, REQUEST_TYPE.PUT, url, reqBody, callBack);
    }

    /**
     * Only POST and PUT enqueue a call; GET reaches the default branch and sends nothing, so plain
     * GETs go through executorAsyncGetReq instead. OkHttp's method() throws
     * IllegalArgumentException for a null POST or PUT body, and no try wraps these calls, so that
     * error reaches the caller.
     */
    private void asyncRequest(Context context, REQUEST_TYPE type, String url, RequestBody reqBody, OkHttpCallBack callBack) {
        switch (type) {
            case POST:
                mOkHttpClient.newCall(new Request.Builder().url(url).method("POST",reqBody).build()).enqueue(callBack);
                break;
            case PUT:
                mOkHttpClient.newCall(new Request.Builder().url(url).method("PUT",reqBody).build()).enqueue(callBack);
                break;
            default:
                break;
        }
    }

    /**
     * Serializes with HTML escaping off, so characters such as '<' or '=' stay literal; an object
     * with int field a = 1 and a null String field b gives {"a":1}, since Gson skips null fields
     * by default.
     */
    public RequestBody getJsonReqParams(Object object) {
        String json = mGson.toJson(object);
        return RequestBody.create(JSON, json);
    }

    //*************************** 异步请求结束  ***********************//

}

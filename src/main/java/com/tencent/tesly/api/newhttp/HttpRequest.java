/*
 * Process-wide entry point for the app's HTTP calls. The public executor methods pick an HTTP
 * method and pass the URL, parameters and an HttpCallBack to one shared async client; image
 * uploads go to a shared blocking client instead. getInstance creates the single instance lazily
 * under a lock, and cancel stops only requests made through the async client.
 */
package com.tencent.tesly.api.newhttp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * 封装http请求
 */
public class HttpRequest {
    protected final static String HTTP_CONTENT_TYPE_JSON = "application/json";
    public static final String LOG_TAG = HttpRequest.class.getSimpleName();
    private static HttpRequest INSTANCE;
    protected Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private AsyncHttpClient mAsyncClient = new AsyncHttpClient();
    private SyncHttpClient mSyncClient = new SyncHttpClient();

    /**
     * Both clients accept redirect chains that revisit a URL; otherwise Apache HttpClient aborts
     * such chains with a circular-redirect error.
     */
    private HttpRequest() {
        //允许循环重定向
        mAsyncClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        mSyncClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
    }

    public static synchronized HttpRequest getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new HttpRequest();
        }
        return INSTANCE;
    }

    /**
     * Maps the request type to the matching client call; a null type would throw at the switch,
     * and the default branch falls back to GET.
     */
    private void asyncRequest(final Context context, REQUEST_TYPE request_type, final String url, final RequestParams requestParams, final AsyncHttpResponseHandler handler) {
        switch (request_type) {
            case POST:
                mAsyncClient.post(context, url, requestParams, handler);
                break;
            case GET:
                mAsyncClient.get(context, url, requestParams, handler);
                break;
            case PUT:
                mAsyncClient.put(context, url, requestParams, handler);
                break;
            default:
                mAsyncClient.get(context, url, requestParams, handler);
                break;
        }
    }

    /**
     * Runs on the calling thread and returns only after the handler has been called, so it must
     * not be used from the Android main thread.
     */
    private void synImageUpLoad(final Context context, final String url, final RequestParams requestParams, final AsyncHttpResponseHandler handler) {
        mSyncClient.post(context, url, requestParams, handler);
    }

    public <T> void executorAsyncPostReq(final Context context, final String url, final RequestParams requestParams, final HttpCallBack<T> handler) {
        asyncRequest(context, REQUEST_TYPE.POST, url, requestParams, handler);
    }

    public <T> void executorAsyncGetReq(final Context context, final String url, final RequestParams requestParams, final HttpCallBack<T> handler) {
        asyncRequest(context, REQUEST_TYPE.GET, url, requestParams, handler);
    }

    public <T> void executorAsyncPutReq(final Context context, final String url, final RequestParams requestParams, final HttpCallBack<T> handler) {
        asyncRequest(context, REQUEST_TYPE.PUT, url, requestParams, handler);
    }

    public <T> void executorSyncImageUpLoad(final Context context, final String url, final RequestParams requestParams, final HttpCallBack<T> handler) {
        synImageUpLoad(context, url, requestParams, handler);
    }

    /**
     * Cancels every pending async request for all contexts and interrupts running ones; a blocking
     * upload already in progress is not affected.
     */
    public void cancel() {
        if (mAsyncClient != null)
            mAsyncClient.cancelAllRequests(true);
    }

    public enum REQUEST_TYPE {
        GET, POST, PUT
    }

}

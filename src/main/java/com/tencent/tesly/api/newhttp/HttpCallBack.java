/*
 * Bridges the async HTTP library's callbacks to two abstract hooks. Each success overload parses
 * the body text with Gson into mClazz and passes the object to onSuccess(T). Null bodies, parse
 * errors and every failure overload end in onFail. Subclasses implement only onSuccess(T) and
 * onFail(Object), and may call onFailLog to show a failure as a toast. With IS_SHOW_DEBUG_TOAST
 * false, failures report a fixed network message plus the status code instead of the server body.
 */
package com.tencent.tesly.api.newhttp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求公共回调处理
 */
public abstract class HttpCallBack<T> extends JsonHttpResponseHandler {
    private static final String LOG_TAG = HttpCallBack.class.getSimpleName();
    /**
     * When true, failure callbacks pass the server body or the exception text, plus the status
     * code, to onFail; when false they pass only a fixed message with the code.
     */
    private static final Boolean IS_SHOW_DEBUG_TOAST = false;
    protected static Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Target type for Gson; because it is a Class rather than a generic Type, a parameterized T is
     * parsed by its raw class only.
     */
    protected Class<T> mClazz;

    public HttpCallBack(Class<T> clazz) {
        this.mClazz = clazz;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response != null) {
            try {
                TeslyLog.debugLogAlt(LOG_TAG, response.toString());
                // The try also wraps the subclass's onSuccess(T), so an exception thrown there is
                // reported to onFail just like a parse error.
                onSuccess(mGson.fromJson(response.toString(), mClazz));
            } catch (Exception e) {
                onFail(e.toString());
            }
        } else {
            onFail("网络请求失败，返回为空");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        if (response != null) {
            try {
                onSuccess(mGson.fromJson(response.toString(), mClazz));
            } catch (Exception e) {
                onFail(e.toString());
            }
        } else {
            // Example: a null array with status 200 gives onFail the text 网络请求失败，返回为空[200].
            onFail("网络请求失败，返回为空[" + statusCode + "]");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (IS_SHOW_DEBUG_TOAST) {
            if (errorResponse != null) {
                // In debug mode the code is appended with no separator, so a body {"msg":"x"} with
                // status 500 becomes {"msg":"x"}500.
                onFail(errorResponse.toString() + statusCode);
            } else {
                if (throwable != null)
                    onFail(throwable.toString() + statusCode);
                else
                    onFail("失败:" + statusCode);
            }
        } else {
            onFail("网络链接失败，请检查网络[" + statusCode + "]");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (IS_SHOW_DEBUG_TOAST) {
            if (errorResponse != null) {
                onFail(errorResponse.toString() + statusCode);
            } else {
                onFail("失败:" + statusCode);
            }
        } else {
            onFail("网络链接失败，请检查网络[" + statusCode + "]");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (IS_SHOW_DEBUG_TOAST) {
            if (responseString != null) {
                onFail(responseString + statusCode);
            } else {
                if (throwable != null)
                    onFail(throwable.toString() + statusCode);
                else
                    onFail("失败:" + statusCode);
            }
        } else {
            // This overload puts the code after a full-width colon rather than in brackets, e.g.
            // 网络链接失败，请检查网络：404.
            onFail("网络链接失败，请检查网络：" + statusCode);
        }
    }

    /**
     * A plain-string success body is parsed as mClazz for onSuccess(T), or reported to onFail when
     * it is empty or cannot be parsed.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        TeslyLog.debugLogAlt(LOG_TAG, "callback success");
        // Only null is rejected here; an empty string reaches Gson, which returns null for empty
        // input, so onSuccess receives null.
        if (responseString != null) {
            try {
                onSuccess(mGson.fromJson(responseString, mClazz));
            } catch (Exception e) {
                onFail(e.toString());
            }
        } else {
            onFail("网络请求失败，返回为空[" + statusCode + "]");
        }
    }


    /**
     * A null failInfo shows a generic network toast; otherwise its toString text is shown as a
     * short toast.
     */
    public void onFailLog(Context context, Object failInfo) {
        if (failInfo == null) {
            ToastUtils.showShortToast(context, "请求失败，请检查网络");
        } else {
            ToastUtils.showShortToast(context, "" + failInfo.toString());
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(Object failInfo);
}

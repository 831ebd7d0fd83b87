// Stand-in for the QQ connect SDK (tauth): QQ / QZone share and logout on a test machine without QQ.
//
// A share is checked (the bundle keys the app fills: req_type 1 = link with targetUrl and title, req_type 5 =
// local image imageLocalUrl that must exist) and then reported to the listener on the main looper: onComplete
// with {"ret":0,"req_type":..,"target":"qq"|"qzone"} or onError for a bad request. No QQ app is contacted.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {

    public static final int ERROR_BAD_PARAMS = -6;

    private static final String TAG = "Tencent";
    private static final int REQ_TYPE_LINK = 1;
    private static final int REQ_TYPE_LOCAL_IMAGE = 5;

    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /** Ends the QQ session of this app id on the device; the stand-in holds no QQ session, so it only logs. */
    public void logout(Context context) {
        Log.i(TAG, "logout of app " + appId);
    }

    private void share(final String target, Bundle params, final IUiListener listener) {
        final String problem = checkShare(params);
        final int reqType = params == null ? 0 : params.getInt("req_type", REQ_TYPE_LINK);
        Log.i(TAG, "share to " + target + " (app " + appId + "): " + (problem == null ? "ok" : problem));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (problem != null) {
                    listener.onError(new UiError(ERROR_BAD_PARAMS, problem, target));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("req_type", reqType);
                    response.put("target", target);
                } catch (JSONException e) {
                    listener.onError(new UiError(ERROR_BAD_PARAMS, e.getMessage(), target));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }

    /** Null when the share request is complete, else what is wrong with it. */
    private static String checkShare(Bundle params) {
        if (params == null) {
            return "no share parameters";
        }
        int reqType = params.getInt("req_type", REQ_TYPE_LINK);
        if (reqType == REQ_TYPE_LINK) {
            if (TextUtils.isEmpty(params.getString("targetUrl"))) {
                return "targetUrl is empty";
            }
            if (TextUtils.isEmpty(params.getString("title"))) {
                return "title is empty";
            }
            return null;
        }
        if (reqType == REQ_TYPE_LOCAL_IMAGE) {
            String path = params.getString("imageLocalUrl");
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                return "imageLocalUrl is not a file: " + path;
            }
            return null;
        }
        return "unknown req_type " + reqType;
    }
}

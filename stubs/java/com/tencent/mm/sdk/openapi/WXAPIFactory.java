// Stand-in for the WeChat SDK (old com.tencent.mm.sdk): makes the IWXAPI, which hands shares to an installed WeChat app.
//
// isWXAppInstalled asks the PackageManager for WeChat (com.tencent.mm); without it (as on a test machine)
// registerApp and sendReq return false. With it, sendReq hands the message's text (title, description, link)
// to WeChat as an ACTION_SEND intent and returns whether WeChat took it.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatApi(context, appId);
    }

    private static final class WeChatApi implements IWXAPI {
        private static final String TAG = "IWXAPI";
        private static final String WECHAT_PACKAGE = "com.tencent.mm";

        private final Context context;
        private String appId;

        WeChatApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (req == null || req.message == null) {
                return false;
            }
            if (!isWXAppInstalled()) {
                Log.w(TAG, "WeChat is not installed, request " + req.transaction + " not sent");
                return false;
            }
            WXMediaMessage message = req.message;
            StringBuilder text = new StringBuilder();
            if (message.description != null) {
                text.append(message.description);
            }
            if (message.mediaObject instanceof WXWebpageObject) {
                String url = ((WXWebpageObject) message.mediaObject).webpageUrl;
                if (url != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(url);
                }
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WECHAT_PACKAGE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            intent.putExtra("scene", req.scene);
            intent.putExtra("appId", appId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "WeChat took no share request", e);
                return false;
            }
        }
    }
}

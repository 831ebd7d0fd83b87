/*
 * Shares web pages and local images to QQ, QZone and WeChat, and opens a QQ chat by number. Each
 * share method first checks whether the target app is installed (except QZone). If it is not, the
 * method shows a toast and stops; otherwise it builds the SDK request and sends it. QQ-family
 * results go to QQShareListener, which shows a success or failure toast. The WeChat methods fire
 * the request and register no callback here. All instance methods rely on the Activity given at
 * construction, while openQqChat is static and takes any Context.
 */
package com.tencent.tesly.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tesly.R;

import java.util.ArrayList;

public class ShareHelper {

    /**
     * Every instance method reads resources, the package manager and toasts from this Activity and
     * passes it to the SDKs, so it must be non-null before any share call.
     */
    private Activity activity = null;

    public static ShareHelper create(Activity activity) {
        return new ShareHelper(activity);
    }

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    // 分享到QQ好友
    public void shareWebpageToQQ(String targetUrl, String title, String summary, String imageUrl) {
        PackageManager packageManager = activity.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        // A null launch intent for the QQ package is taken to mean QQ is absent, so only a toast
        // is shown and no request is built.
        if (launchIntent == null) {
            ToastUtils.showShortToast(activity, "未安装QQ");
        } else {
            Bundle params = buildQQBundle(targetUrl, title, summary, imageUrl);
            // A fresh Tencent instance is created on every call, and the outcome is reported
            // through a new QQShareListener.
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    activity);
            tencent.shareToQQ(activity, params, new QQShareListener());
        }
    }

    private Bundle buildQQBundle(String targetUrl, String title, String summary, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("summary", summary);
        params.putString("appName",
                activity.getResources().getString(R.string.app_name_tesly));
        // The site value is the app name with the id string appended directly, with no separator.
        params.putString("site",
                activity.getResources().getString(R.string.app_name_tesly) + "YOUR_QQ_APP_ID");
        return params;
    }

    // 分享图片到QQ
    public void shareImageToQQ(String imagePath, int scene) {
        PackageManager packageManager = activity.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        if (launchIntent == null) {
            ToastUtils.showShortToast(activity, "未安装QQ");
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName",
                    activity.getResources().getString(R.string.app_name_tesly));
            // Scene 1 yields cflag 1; any other value, such as 0 or 2, yields cflag 2.
            if (scene == 1) {
                params.putInt("cflag", 1);
            } else {
                params.putInt("cflag", 2);
            }

            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    activity);
            tencent.shareToQQ(activity, params, new QQShareListener());
        }
    }

    // 分享到QQ空间
    public void shareWebpageToQZone(String targetUrl, String title, String summary, String imageUrl) {
        // Unlike the two QQ methods, this path does no installed check before sending.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // The image URL is wrapped in a one-element list because this request stores imageUrl as a
        // string list; a null imageUrl gives a list holding one null.
        ArrayList<String> images = new ArrayList<String>();
        images.add(imageUrl);
        params.putStringArrayList("imageUrl", images);

        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                activity);
        tencent.shareToQzone(activity, params, new QQShareListener());
    }

    /**
     * Cancel is silently ignored; complete shows the success toast; error logs the SDK message and
     * shows the failure toast, all on the outer activity.
     */
    private class QQShareListener implements IUiListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(activity, R.string.share_result_succeed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            TeslyLog.errorLog(error.errorMessage);
            Toast.makeText(activity, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
        }

    }

    // 分享到微信好友
    public void shareWebpageToFriends(String webpageUrl, String title, String summary) {
        sendWebpageToWeChat(webpageUrl, title, summary, false);
    }

    // 分享到朋友圈
    public void shareWebpageToMoments(String webpageUrl, String title, String summary) {
        sendWebpageToWeChat(webpageUrl, title, summary, true);
    }

    // 分享网页到微信,scene:0 or 1
    private void sendWebpageToWeChat(String webpageUrl, String title, String description, boolean isTimelineCb) {
        // A new WeChat API object is created per call, and registerApp runs only after the install
        // check passes.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

        if (api.isWXAppInstalled()) {
            api.registerApp("YOUR_WECHAT_APP_ID");

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // The thumbnail is always the launcher icon converted to PNG bytes, not an image taken
            // from the shared page.
            byte[] result = BitmapUtils.bitmapToPngBytes(
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), true);
            msg.thumbData = result;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current milliseconds, which keeps ids
            // distinct between calls made at different times.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // A true flag targets the timeline (moments) and false a one-to-one session; the web
            // and image paths use the same mapping.
            if (isTimelineCb) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            api.sendReq(req);
        } else {
            ToastUtils.showShortToast(activity, "未安装微信");
        }
    }

    // 分享图片到微信,scene:0 or 1
    public void shareImageToWeChat(String photoPath, boolean isTimelineCb) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            api.registerApp("YOUR_WECHAT_APP_ID");

            // decodeFile returns null for a missing or undecodable file, so the method shows the
            // failure toast and returns before anything is sent.
            Bitmap image = BitmapFactory.decodeFile(photoPath);
            if (image == null) {
                Toast.makeText(activity, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            WXImageObject imageObj = new WXImageObject(image);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;

            // 缩放图片
            Bitmap bmp = Bitmap.createScaledBitmap(image, 60, 100, true);
            image.recycle();

            msg.thumbData = BitmapUtils.bitmapToPngBytes(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("imgshareappdata");
            req.message = msg;
            req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            ToastUtils.showShortToast(activity, "未安装微信");
        }
    }

    /**
     * A null type gives just the millisecond count; otherwise the type is prefixed, e.g.
     * "imgshareappdata" plus the millisecond count.
     */
    private String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * QQ 对话
     *
     * @param number  QQ号
     * @return 是否成功打开
     */
    public static boolean openQqChat(Context context, String number) {
        // The number is inserted verbatim into the mqqwpa URL, so a null number produces
        // "uin=null".
        String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", number);
        boolean isOK = false;
        // The result is true only if startActivity returns normally; any exception, such as no app
        // handling the URL, is printed and yields false.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            isOK = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }
}

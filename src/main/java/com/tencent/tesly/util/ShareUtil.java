/*
 * Sends links and images to QQ, QZone and WeChat on behalf of the Activity passed in. Each QQ or
 * QZone call fills a Bundle and hands it to a freshly created Tencent instance. Results are
 * reported through BaseUiListener, which shows a toast. Each WeChat call creates an IWXAPI, checks
 * that WeChat is installed, registers the app ID and sends a SendMessageToWX.Req. The Req carries
 * a WXMediaMessage, a thumbnail and a timestamped transaction, and its scene picks moments or a
 * chat. talkToQQFirend is static and needs only a Context.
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

import com.bumptech.glide.Glide;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tesly.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ShareUtil {

    /**
     * Used as the share host for both SDKs, and as the source of the package manager, resources
     * and toasts.
     */
    private Activity mContext = null;

    private static final String QQ_PAKAGE_NAME = "com.tencent.mobileqq";
    private static final String TENCENT_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    /**
     * Builds a new instance on every call; nothing is cached between calls.
     */
    public static ShareUtil getInstance(Activity mContext) {
        return new ShareUtil(mContext);
    }

    public ShareUtil(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * 分享链接到QQ好友
     *
     * @param targetUrl
     * @param title
     * @param summary
     * @param imageUrl
     */
    public void shareToQQ(String targetUrl, String title, String summary, String imageUrl) {
        PackageManager mPackageManager = mContext.getPackageManager();
        // A null launch intent is taken to mean QQ is missing, so the method shows a toast and
        // returns before contacting the SDK.
        Intent myIntent = mPackageManager.getLaunchIntentForPackage(QQ_PAKAGE_NAME);
        if (myIntent == null) {
            ToastUtil.showShortToast(mContext, "未安装QQ");
            return;
        }

        Bundle qqShareBundle = getQQShareBundle(targetUrl, title, summary, imageUrl);

        Tencent mTencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
        // A new Tencent instance is created per share, and the listener's toasts go to the same
        // Activity.
        mTencent.shareToQQ(mContext, qqShareBundle, new BaseUiListener());
    }

    private Bundle getQQShareBundle(String targetUrl, String title, String summary, String imageUrl) {
        Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("summary", summary);
        params.putString("appName", mContext.getResources().getString(R.string.app_name_tesly));

        // The app name and the QQ app ID are joined with no separator, so a name "T" and ID "9"
        // give "T9".
        String site = mContext.getResources().getString(R.string.app_name_tesly) + TENCENT_APP_ID;

        params.putString("site", site);
        return params;
    }

    /**
     * 分享图片到QQ好友
     * @param imagePath
     * @param type 1:QQ空间，2：QQ好友
     */
    public void shareImageToQQ(String imagePath, int type) {
        PackageManager mPackageManager = mContext.getPackageManager();
        Intent myIntent = mPackageManager.getLaunchIntentForPackage(QQ_PAKAGE_NAME);
        if (myIntent == null) {
            ToastUtil.showShortToast(mContext, "未安装QQ");
            return;
        }

        Bundle params = new Bundle();
        // The image share uses req_type 5 and a local file path, whereas the link bundle uses
        // req_type 1 and a URL.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", mContext.getResources().getString(R.string.app_name_tesly));
        // Only type 1 maps to cflag 1; every other value, such as 0 or 3, is sent as cflag 2.
        if (type == 1) {
            params.putInt("cflag", 1);
        } else {
            params.putInt("cflag", 2);
        }
        Tencent mTencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
        mTencent.shareToQQ(mContext, params, new BaseUiListener());
    }

    /**
     * QQ分享回调
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(mContext, R.string.share_result_succeed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError e) {
            LogUtils.e(e.errorMessage);
            Toast.makeText(mContext, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享链接到QQ空间
     *
     * @param targetUrl
     * @param title
     * @param summary
     * @param imageUrl
     */
    public void shareToQZone(String targetUrl, String title, String summary, String imageUrl) {

        // No QQ install check happens here, unlike shareToQQ. The image goes in as a one-element
        // list, so a null imageUrl becomes a list holding one null.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrls);

        Tencent tencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
        tencent.shareToQzone(mContext, bundle, new BaseUiListener());
    }

    /**
     * 分享链接到微信好友
     *
     * @param mWebpageUrl
     * @param title
     * @param description
     */
    public void shareToWechat(String mWebpageUrl, String title, String description) {
        shareToWechat(mWebpageUrl, title, description, false);
    }

    /**
     * 分享链接到微信朋友圈
     *
     * @param mWebpageUrl
     * @param title
     * @param description
     */
    public void shareToWechatMoments(String mWebpageUrl, String title, String description) {
        shareToWechat(mWebpageUrl, title, description, true);
    }

    private void shareToWechat(String mWebpageUrl, String title, String description, boolean isTimeLine) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WECHAT_APPID);
        // The install check comes before registerApp, so nothing is registered when WeChat is
        // missing.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(mContext, "未安装微信");
            return;
        }

        api.registerApp(WECHAT_APPID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mWebpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;


        // The thumbnail is always the app launcher icon, whatever page is shared.
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond time, so a time of 123
        // gives "webpage123".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;

        if (isTimeLine) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * 分享图片到微信
     *
     * @param imagePath
     * @param isTimeLine 是否分享朋友圈，true分享朋友圈，false分享好友
     */
    public void shareImageToWechat(String imagePath, boolean isTimeLine) {
        // 拿到APPID:
        String appId = WECHAT_APPID;
        // 创建微信分享接口实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, appId);
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showShortToast(mContext, "未安装微信");
            return;
        }
        // 注册APPID
        iwxapi.registerApp(appId);
        // 初始化一个WXImageObject对象
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile gives null for a missing or undecodable file; the failure toast is shown and
        // nothing is sent.
        if (bitmap == null) {
            Toast.makeText(mContext, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled to exactly 60 by 100 pixels, ignoring the aspect ratio. The
        // source is recycled only after both the image object and the scaled copy have been made
        // from it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 60, 100, true);
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline // 分享到微信朋友圈
                : SendMessageToWX.Req.WXSceneSession; // 默认分享到朋友
        iwxapi.sendReq(req);
    }

    /**
     * 获取分享到微信的缩略图
     *
     * @param imagePath
     * @return
     */
    private Bitmap getWechatThumb(String imagePath) {
        Bitmap thumb = null;
        try {
            // Glide's get() blocks until loading ends and rejects the main thread. Every failure,
            // including that one, is caught here, so the method returns null.
            thumb = Glide.with(mContext).load(imagePath).asBitmap().into(60, 100).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumb;
    }

    /**
     * 压缩图片文件（压缩质量）
     *
     * @param imagePath
     * @return
     */
    private String getWechatThumbByLuban(String imagePath) {
        // The output path is the input path with a suffix, so a.png gives a.png_thumb.jpg.
        String descPath = imagePath + "_thumb.jpg";
        ImageUtil.thirdCompress(imagePath, descPath);
        return descPath;
    }

    /**
     * A null type gives the bare millisecond time; "imgshareappdata" gives that prefix followed by
     * the time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System
                .currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 打开与指定QQ号的聊天窗口
     *
     * @param context
     * @param QQ
     * @return 是否成功打开
     */
    public static boolean talkToQQFirend(Context context, final String QQ) {
        String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", QQ);
        try {
            // Any exception here, such as no app handling the mqqwpa scheme, makes the method
            // return false instead of throwing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

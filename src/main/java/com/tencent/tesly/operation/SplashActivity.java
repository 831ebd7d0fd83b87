/*
 * Decides at launch whether to show a server-provided splash image before the main screen. Another
 * activity calls activityStart, which fetches the flash info. On a usable answer it starts this
 * activity with the data as an intent extra; otherwise it opens MainActivity. Either way the
 * calling activity finishes. Once created, this activity shows the image, schedules a timed switch
 * to MainActivity, and lets a tap on the image open a web page instead, while a tap or onDestroy
 * cancels the pending switch held in the handler and runnable pair.
 */
package com.tencent.tesly.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.tesly.R;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.response.GetFlashInfoResponse;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.WebViewActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 闪屏：如果服务器获取成功，则展示在线闪屏后自动跳转，否则直接进入主页
 */
public class SplashActivity extends Activity {

    private ImageView mIvFlashImage; //闪屏获取成功则采用在线闪屏
    /**
     * Intent extra key under which showFlash passes the response data and initData reads it back.
     */
    private static final String KEY_FLASH_DATA = "key_flash_data";
    /**
     * Null means no extra arrived; in that case initData has already sent the user on to
     * MainActivity.
     */
    GetFlashInfoResponse.GetFlashInfoResponseData mData;
    private Activity mContext;
    /**
     * Both stay null until jump(int) runs, which is why cancelJump checks them before removing the
     * callback.
     */
    private Handler mJumpHandler;
    private Runnable mJumpRunnable;

    public static void activityStart(Activity context) {
        getSplashInfo(context);
    }

    /**
     * Static counterpart of jump(int): it switches to MainActivity at once and finishes the given
     * activity, for the cases where no splash is shown.
     */
    private static void jump(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppKiller.getInstance().addActivity(this);
        // 进入过渡动画
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        setContentView(R.layout.acitivity_splash_new);
        initData();
        initView();
        // initView still runs after initData has jumped away, so the image view exists; only the
        // image loading and the timer are skipped.
        if (mData != null) {
            showOnlineFlash(mData);
        }
    }

    private void initData() {
        mContext = this;
        mData = (GetFlashInfoResponse.GetFlashInfoResponseData) getIntent().getSerializableExtra(KEY_FLASH_DATA);
        if (mData == null) {
            jump(mContext);
        }
    }

    private void initView() {
        mIvFlashImage = (ImageView) findViewById(R.id.iv_flash_bg);
        mIvFlashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap acts only when jump is 1 and extra_info is non-empty, opening extra_info
                // as the web page with flash_title as its title. The timed switch is cancelled so
                // MainActivity is not started as well.
                if (mData != null && mData.getJump() == 1 && !TextUtils.isEmpty(mData.getExtra_info())) {
                    WebViewActivity.activityStart(mContext, mData.getExtra_info(), mData.getFlash_title());
                    cancelJump();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels HTTP requests tagged with this activity and any pending timed jump, so the
        // runnable cannot start MainActivity after this screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        cancelJump();
        super.onDestroy();
        AppKiller.getInstance().removeActivity(this);
    }

    /**
     * 获取闪屏
     */
    private static void getSplashInfo(final Activity context) {
        OkHttpUtils
                .get()
                .url(Api.GET_FLASH_INFO.url)
                .build()
                .execute(new MyCallback<GetFlashInfoResponse>(GetFlashInfoResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onFail(e.getMessage());
                    }

                    // The argument is ignored, so every failure path ends in the same immediate
                    // jump to MainActivity.
                    private void onFail(Object o) {
                        jump(context);
                    }

                    @Override
                    public void onResponse(GetFlashInfoResponse response, int id) {
                        if (response != null) {
                            // A flash is shown only when the code is 0, data is present and the
                            // image URL is non-empty; any other answer goes to onFail.
                            if ((response.getCode() == 0) && (response.getData() != null) && (!TextUtils.isEmpty(response.getData().getFlash_image_url()))) {
                                showFlash(context, response.getData());
                            } else {
                                onFail(response);
                            }
                        } else {
                            onFail("闪屏获取失败");
                        }
                    }
                });
    }

    /**
     * 展示在线闪屏
     */
    private void showOnlineFlash(GetFlashInfoResponse.GetFlashInfoResponseData data) {
        // Image loading and the timer start together, so the wait counts from when loading begins,
        // not from when the image appears.
        showFlashOnline((data.getFlash_image_url()), mIvFlashImage);
        jump(data.getWaitSeconds());
    }

    /**
     * 展示在线闪屏 图片
     */
    private void showFlashOnline(String url, ImageView iv_flash_image) {
        if (url != null && iv_flash_image != null) {
            // A URL ending in .gif loads as an animated GIF with its source cached on disk, and
            // any other URL loads as a still image with a cross-fade. The match is case-sensitive,
            // so "a.GIF" takes the still path. Both paths use the default flash drawable as
            // placeholder and center-crop.
            if (url.endsWith(".gif")) {
                Glide
                        .with(mContext)
                        .load(url)
                        .asGif()
                        .placeholder(R.drawable.iv_default_flash)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mIvFlashImage);
            } else {
                Glide
                        .with(mContext)
                        .load(url)
                        .placeholder(R.drawable.iv_default_flash)
                        .centerCrop()
                        .crossFade()
                        .into(mIvFlashImage);
            }
        } else {
            showLocal(); // 展示本地闪屏图
        }
    }

    private void showLocal() {
        // Skips loading once the activity is finishing.
        if (!isFinishing()) {
            Glide
                    .with(mContext)
                    .load(R.drawable.iv_default_flash)
                    .centerCrop()
                    .crossFade()
                    .into(mIvFlashImage);
        }
    }

    /**
     * Schedules the switch to MainActivity after the server's wait time. The seconds are
     * multiplied by 1000, so 3 gives a 3000 ms delay and 0 runs as soon as the message loop
     * reaches it.
     */
    private void jump(int seconds) {
        // Each call creates a new Handler on the current thread's looper, and only the latest
        // handler and runnable are kept for cancelJump.
        mJumpHandler = new Handler();
        mJumpRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        mJumpHandler.postDelayed(mJumpRunnable, seconds * 1000);
    }

    private void cancelJump() {
        if (mJumpHandler != null && mJumpRunnable != null) {
            mJumpHandler.removeCallbacks(mJumpRunnable);
        }
    }

    /**
     * Starts a fresh SplashActivity that carries the data, then finishes the caller so Back does
     * not return to it.
     */
    private static void showFlash(Activity context, GetFlashInfoResponse.GetFlashInfoResponseData data) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(KEY_FLASH_DATA, data);
        context.startActivity(intent);
        context.finish();
    }

}

/*
 * Shows a red-packet page in the embedded WebView with a tip text above it and the app cache
 * turned off. Deep links starting with "mqqapi" are handed to the app whose package the intent
 * names; other URLs load in the WebView with the progress bar shown. The static starters pass url,
 * title and nav-bar flag under the same keys as the other web activities.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tesly.R;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

/**
 * Description: 跳转到 QQ 红包界面
 *
 */
public class WebViewQQWalletActivity extends WebViewActivity {

    protected TextView tipView;

    public static void activityStart(Context context, String url, String title, boolean showNavBar) {
        Intent intent = new Intent(context, WebViewQQWalletActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", title);
        intent.putExtra("action_key", showNavBar);
        context.startActivity(intent);
    }

    public static void activityStart(Context context, String url, String title) {
        activityStart(context, url, title, true);
    }

    @Override
    protected void configureWebView() {
        super.configureWebView();
        this.tipView = (TextView) findViewById(R.id.tv_webview_tip);
        this.tipView.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.VISIBLE);
        webView.getSettings().setAppCacheEnabled(false);//压根不开启缓存
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; the result is true only
                // after the external intent was started.
                boolean mustContinue = false;
                if(url.startsWith("mqqapi")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.tencent.mobileqq");
                        startActivity(intent);
                        mustContinue = true;
                    } catch (Exception e) {
                        String msg = "请手动在【QQ-QQ钱公众号】里面领取红包";
                        ToastUtils.showLongToast(context, msg);
                        tipView.setText(msg);
                        webView.setVisibility(View.GONE);
                    }
                } else {
                    // Every URL other than the deep link loads in place.
                    TeslyLog.debugLogAlt(LOG_TAG, "add url:" + url);
                    progressBar.setVisibility(View.VISIBLE);
                }
                return mustContinue;
            }
        });
    }
}

/*
 * Opens a given link in an external app instead of showing it. loadPage is overridden to fire a
 * view intent for a non-empty url and then finish the activity, with a toast when the url is empty
 * or no app can open it. configureWebView also routes each link navigation to the system and
 * returns true, so the embedded WebView never follows links itself. BulletinBoardFragment uses
 * this activity to open bulletin detail links.
 */
package com.tencent.tesly.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tesly.util.ToastUtils;

/**
 * 使用系统浏览器打开链接
 *
 */
public class WebViewSystemActivity extends WebViewActivity {

    public static void activityStart(Context context, String url, String title, boolean showNavBar) {
        Intent intent = new Intent(context, WebViewSystemActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", title);
        intent.putExtra("action_key", showNavBar);
        context.startActivity(intent);
    }

    public static void activityStart(Context context, String url, String title) {
        // Shows the nav bar by default.
        activityStart(context, url, title, true);
    }

    @Override
    protected void loadPage(WebView webView, String url) {
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShortToast(this, "无法打开链接");
            }
        } else {
            ToastUtils.showShortToast(this, "url不能为空");
        }
        // Runs whatever the outcome, so the activity only passes the link on and never stays open.
        finish();
    }

    @Override
    protected void configureWebView() {
        super.configureWebView();
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, whatever its host or scheme, leaves the WebView; when no app
                // can open it only a toast appears.
                if(progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortToast(WebViewSystemActivity.this, "无法打开链接");
                }
                return true;
            }
        });
    }
}

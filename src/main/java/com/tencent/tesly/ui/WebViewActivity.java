package com.tencent.tesly.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tesly.R;
import com.tencent.tesly.util.ToastUtils;

import org.androidannotations.annotations.EActivity;

/**
 * In-app browser: shows the page of the "url_key" extra with the "title_key" extra as title;
 * "action_key" (default true) shows the action bar with its back arrow. Links of the page open in
 * the same view, the back key goes back in the page history first.
 * <p>
 * The screen sets up its layout and views itself, so the subclasses started by their own class
 * (data collection, QQ wallet, system browser) work the same as WebViewActivity_. Subclasses
 * change the settings and link handling in {@link #configureWebView()} and the loading in
 * {@link #loadPage(WebView, String)}.
 */
@EActivity
public class WebViewActivity extends BaseActivity {
    protected static final String LOG_TAG = WebViewActivity.class.getSimpleName();

    public static final String KEY_URL = "url_key";
    public static final String KEY_TITLE = "title_key";
    public static final String KEY_SHOW_ACTION_BAR = "action_key";

    protected Context context;

    protected WebView webView;

    protected ProgressBar progressBar;

    /**
     * The address of the first page.
     */
    protected String url;

    protected String title;

    public static void activityStart(Context context, String url, String title) {
        activityStart(context, url, title, true);
    }

    /**
     * Some entries (the discover banners) carry the class name of one of the app's screens in
     * place of an address: that screen is opened instead of a page.
     */
    public static void activityStart(Context context, String url, String title, boolean showNavBar) {
        if (context == null) {
            Log.e(LOG_TAG, "no context to open " + url);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(context, "链接地址为空");
            return;
        }
        Class<?> screen = appScreenClass(context, url);
        Intent intent;
        if (screen != null) {
            intent = new Intent(context, screen);
        } else {
            intent = new Intent(context, WebViewActivity_.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_SHOW_ACTION_BAR, showNavBar);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The activity class named by the text when it is one of this app's classes, else null.
     */
    private static Class<?> appScreenClass(Context context, String name) {
        if (!name.startsWith(context.getPackageName() + ".") || name.contains("/")) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(name);
            return Activity.class.isAssignableFrom(cls) ? cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        readExtras(getIntent());
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        boolean showActionBar = getIntent() == null || getIntent().getBooleanExtra(KEY_SHOW_ACTION_BAR, true);
        if (actionBar != null) {
            if (showActionBar) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        setTitleText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

        if (webView == null) {
            Log.e(LOG_TAG, "the layout has no web view");
            finish();
            return;
        }
        configureWebView();
        loadPage(webView, url);
    }

    private void readExtras(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
            title = intent.getStringExtra(KEY_TITLE);
        }
    }

    /**
     * Settings of the web view; the default keeps links inside and shows the loading progress.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                // Web links stay in this view; other schemes (tel:, mqqapi:, market:) go to the
                // app that handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    loadPage(view, url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    Log.d(LOG_TAG, "no app opens " + url, e);
                    ToastUtils.showShortToast(context, "无法打开此链接");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // A page without its own title keeps the one the caller gave.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    setTitleText(view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null) {
                    return;
                }
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Loads the address into the view; an empty address closes the screen with a notice.
     */
    protected void loadPage(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(this, "链接地址为空");
            finish();
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Log.d(LOG_TAG, "load " + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

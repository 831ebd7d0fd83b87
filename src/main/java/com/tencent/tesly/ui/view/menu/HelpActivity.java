/*
 * Shows the help page in an in-app web view, with a spinner dialog while pages load. init runs
 * once the views are bound: it configures the web view, builds the dialog and loads the help
 * address through loadUrl. loadUrl shows the dialog before every load, and the chrome client hides
 * it when progress reaches 100. Clicked links stay inside the same view, and Back steps through
 * the view's history before closing the screen.
 */
package com.tencent.tesly.ui.view.menu;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bug_post_webview)
public class HelpActivity extends BaseActivity {

    @ViewById
    WebView webView;

    /**
     * Shared by loadUrl, which shows it, and the progress callback, which hides it, so it must be
     * created before the first load.
     */
    private ProgressDialog pd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view and cancels the dialog when the screen goes away, then clears both
        // fields.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
    }

    @AfterViews
    void init() {
        setTitle(R.string.settings_help);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the link as handled here, and routing it through loadUrl
                // keeps it in this view and shows the dialog again.
                loadUrl(view, url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 数据加载完毕，隐藏加载中对话框
                if (newProgress == 100) {
                    // hide() rather than dismiss() keeps the same dialog so that the next loadUrl
                    // can show it again.
                    pd.hide();
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // 初始化弹窗
        pd = new ProgressDialog(this,
                android.R.style.Theme_DeviceDefault_Light_Panel);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据载入中，请稍候！");

        // This must come after the dialog is built, because loadUrl calls pd.show() first.
        loadUrl(webView, Constant.HELP_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists, and otherwise closes the activity.
        // Both cases return true, so only keys other than Back reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void loadUrl(WebView view, String url) {
        pd.show();
        view.loadUrl(url);
    }
}

/*
 * Opens a data-collection page inside the embedded WebView, keeps navigation that stays on the
 * starting page's host there, and hands other links to whatever app handles a view intent. The
 * static starters pack url, title and a nav-bar flag under the keys the base activity reads.
 * configureWebView runs the base setup, enables the app cache and installs the link routing. Both
 * the back key and the home button ask for confirmation before the activity finishes.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tesly.download.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description:
 * 数据收集界面，与原页面同域名的链接在内嵌 WebView 中打开，其他链接交给系统处理
 *
 */
public class WebViewDataCollectionActivity extends WebViewActivity {
    public static void activityStart(Context context, String url, String title, boolean showNavBar) {
        Intent intent = new Intent(context, WebViewDataCollectionActivity.class);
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
    protected void configureWebView() {
        super.configureWebView();
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                try {
                    URL url1 = new URL(url);
                    String host1 = url1.getHost();
                    URL url2 = new URL(WebViewDataCollectionActivity.this.url);
                    String host2 = url2.getHost();
                    // The host comparison is case-sensitive, and an empty host never matches, so
                    // such URLs are sent to the system.
                    if(!StringUtils.isEmpty(host1) && host1.equals(host2)) {
                        loadPage(WebViewDataCollectionActivity.this.webView, url);
                        return true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Back is always consumed and never steps back through web history; other keys go to the
        // base class.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    private void showExitConfirm() {
        String msg = "确定退出？";
        showMessageDialog(msg);
    }

    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(msg)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Finishing from the positive button is the only way out through this dialog;
                    // the negative button just closes it.
                    WebViewDataCollectionActivity.this.finish();
                    dialogInterface.dismiss();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            })
            .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        int id = item.getItemId();
        switch(id) {
            // The toolbar home button gets the same confirmation as the back key.
            case android.R.id.home:
                showExitConfirm();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}

/*
 * Shows a web page in a WebView. onCreate requests the window progress feature and reads the URL
 * from the intent extra named by URL_TAG; the annotation-run initView then loads that URL with
 * JavaScript on, while a WebChromeClient drives the title-bar progress.
 */
package com.tencent.tesly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.tesly.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 网页详情展示页
 */
@EActivity(R.layout.share_webview)
public class GoldenBugDetailActivity extends BaseActivity {
    public final static String URL_TAG = "id";

    @ViewById
    WebView shareWebView;
    /**
     * Replaced by the intent extra in onCreate, which leaves it null when the extra is absent.
     */
    String url = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to come before any content view is set, so it runs ahead of
        // super.onCreate.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setTitle(R.string.golden_bug_title);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_TAG);
            if (url == null) {
                Log.d(URL_TAG, "Fail to get url");
            } else {
                Log.d(URL_TAG, "Get url successfully!");
            }
        } else {
            Log.e(URL_TAG, "Intent is null, can not get url");
        }
    }

    @AfterViews
    void initView() {
        shareWebView.getSettings().setJavaScriptEnabled(true);
        shareWebView.loadUrl(url);
        final BaseActivity activity = this;
        shareWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                activity.setTitle("");
                // setProgress expects 0 to 10000, so page progress is scaled by 100; for example,
                // 42 becomes 4200, and at 100 the title is restored.
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    activity.setTitle(R.string.golden_bug_title);
                }
            }
        });
    }
}

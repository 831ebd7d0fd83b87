/*
 * Shows one content item either as HTML in a ConflictWebView or as plain text in a TextView.
 * setData supplies the content and publish time. initViews, run after view injection, configures
 * the web view and then calls refreshView, which chooses the display by comparing the publish-time
 * string. Links tapped inside the page are handed to other apps through an ACTION_VIEW intent
 * instead of loading in place.
 */
package com.tencent.tesly.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tesly.R;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.HtmlUtils;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.widget.webview.ConflictWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_webview)
public class WebViewFragment extends Fragment {
    private static final String TAG = WebViewFragment.class.getSimpleName();

    @ViewById(R.id.webview)
    ConflictWebView webView;

    @ViewById(R.id.tv_detail)
    TextView detailView;

    /**
     * Raw content, shown as HTML or as plain text depending on publishTime.
     */
    private String content;//内容

    private String publishTime;

    @AfterViews
    void initViews() {
        configureWebView();
        refreshView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})    //过滤lint错误
    protected void configureWebView() {
        // Enables JavaScript, caching (LOAD_CACHE_ELSE_NETWORK uses a cached copy when one
        // exists), file access, DOM storage and web databases; the storage paths are set further
        // down.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // 适配屏幕         
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (private) creates or returns app-private directories for the app
        // cache, web databases and geolocation data.
        webView.getSettings().setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webView.getSettings().setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webView.getSettings().setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent linkintent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(linkintent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TeslyLog.debugLogAlt(TAG, "onfinished:" + url);
            }

        });
    }

    /**
     * Only stores the values; if the view already exists, refreshView must be called afterwards,
     * since initViews reads them only once.
     */
    protected void setData(String content, String publishtime) {
        this.content = content;
        this.publishTime = publishtime;
    }

    protected void refreshView() {
        // Needs content and both views; before the views are injected this does nothing.
        if (content != null && webView != null && detailView != null) {
            // 加载详情
            if (StringUtils.isEmpty(publishTime)
                    || publishTime.compareTo("20151215171520782327") > 0) {
                // A null or empty publishTime, or one that compares greater than the fixed
                // threshold string, goes to the web view. compareTo works character by character,
                // so a string beginning with "3" counts as greater, and the threshold itself does
                // not.
                webView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
                loadHtml(content);
            } else {
                // Otherwise the content is shown as raw text in detailView.
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(content);
            }
        }
    }

    protected void loadHtml(String src) {

        // A null or empty source leaves the web view as it is.
        if (!StringUtils.isEmpty(src) && webView != null) {
            // The HTML is passed through HtmlUtils.formatHtml and loaded with a null base URL and
            // UTF-8 encoding.
            webView.loadDataWithBaseURL(null, HtmlUtils.formatHtml(src), "text/html", "utf-8", null);
            TeslyLog.debugLogAlt(TAG, "src:" + src);
        }
    }

}

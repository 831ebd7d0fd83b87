// Stand-in for the X5 browser core SDK (TBS): browser-chrome callbacks with the X5 WebView, fed by android.webkit's WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {

    /** newProgress: 0 to 100. */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        if (view instanceof WebView) {
            onProgressChanged((WebView) view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }
}

// Stand-in for the X5 browser core SDK (TBS): the X5 web view is the system android.webkit.WebView here.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

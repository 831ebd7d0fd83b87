package com.tencent.tesly.richtext;

import android.text.style.URLSpan;

/**
 * A clickable link of the rich text; by default a click opens the address.
 */
public class WeburlSpan extends URLSpan {

    protected final String mUrl;

    public WeburlSpan(String url) {
        super(url);
        mUrl = url;
    }
}

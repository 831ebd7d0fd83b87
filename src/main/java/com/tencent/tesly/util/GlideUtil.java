/*
 * Loads an icon into an ImageView with Glide, after passing the URL through
 * UrlFilter.getNaturalUrl. The default avatar is shown while loading and on error.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.tesly.R;

public class GlideUtil {
    public static void showIcon(Context context, String url, ImageView imageView) {
        url = UrlFilter.getNaturalUrl(url);
        Glide.with(context).load(url).placeholder(R.drawable.ic_avatar_default_60).error(R.drawable.ic_avatar_default_60).into(imageView);
    }

}

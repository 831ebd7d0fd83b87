package com.tencent.tesly.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.c.d_2;
import com.bumptech.glide.load.c.j;
import com.tencent.tesly.R;

public class AvatarLoader {

    public static void loadAvatar(Context ctx, String url, ImageView target) {
        // The URL has its ampersand entities decoded first, so an escaped link loads as a plain
        // one. The four-argument overload below passes the url through unchanged.
        String fixedUrl = HtmlEntityUtils.decodeAmpersand(url);
        i_2.b(ctx).a(fixedUrl)
                .a(R.drawable.ic_avatar_default_60)
                .b(R.drawable.ic_avatar_default_60).a(target);

    }

    // 使用缓存加载头像
    public static void loadAvatarCached(Context ctx, String url, ImageView target) {
        loadAvatar(ctx, url, target, true);
    }

    // 默认缓存，有的时候需要不走缓存，但是会导致出现，先显示默认图标，然后显示实际图标
    public static void loadAvatar(Context ctx, String url, ImageView target, boolean cache) {
        d_2 glideUrl = new d_2(url, new j.a_2()
                .a());
        // With caching on, the placeholder is the empty shape drawable. Without it, the default
        // avatar icon is the placeholder, and that icon shows briefly before the real image.
        if (cache) {
            i_2.b(ctx).a(glideUrl).a(R.drawable.shape_imageview_empty)
                    .b(R.drawable.shape_imageview_empty)
                    .a(b_2.ALL).a(target);
        } else {
            i_2.a(target);
            i_2.b(ctx).a(glideUrl)
                    .a(R.drawable.ic_avatar_default_60)
                    .b(R.drawable.ic_avatar_default_60)
                    .a(b_2.NONE).a(target);
        }

    }

}

/*
 * Loads avatar images into ImageView targets through Glide, drawing a placeholder while loading
 * and the same drawable on failure. Callers choose between a plain load, a disk-cached load and an
 * uncached load that first clears the view.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.tencent.tesly.R;

public class AvatarLoader {

    public static void loadAvatar(Context ctx, String url, ImageView target) {
        // Only this overload rewrites the URL with decodeAmpersand; the GlideUrl path below loads
        // it unchanged.
        String fixedUrl = HtmlEntityUtils.decodeAmpersand(url);
        Glide.with(ctx).load(fixedUrl)
                .placeholder(R.drawable.ic_avatar_default_60)
                .error(R.drawable.ic_avatar_default_60).into(target);

    }

    // 使用缓存加载头像
    public static void loadAvatarCached(Context ctx, String url, ImageView target) {
        loadAvatar(ctx, url, target, true);
    }

    // 默认缓存，有的时候需要不走缓存，但是会导致出现，先显示默认图标，然后显示实际图标
    public static void loadAvatar(Context ctx, String url, ImageView target, boolean cache) {
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .build());
        if (cache) {
            // Cached loads keep both source and transformed images on disk (ALL) and use an empty
            // shape rather than the default avatar as placeholder.
            Glide.with(ctx).load(glideUrl).placeholder(R.drawable.shape_imageview_empty)
                    .error(R.drawable.shape_imageview_empty)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        } else {
            // Clearing first cancels any earlier request bound to this view, so a late result from
            // it cannot land after this load.
            Glide.clear(target);
            Glide.with(ctx).load(glideUrl)
                    .placeholder(R.drawable.ic_avatar_default_60)
                    .error(R.drawable.ic_avatar_default_60)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
        }

    }

}

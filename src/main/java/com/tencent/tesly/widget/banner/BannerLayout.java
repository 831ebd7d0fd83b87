/*
 * Builds a FrameLayout in code with two children. The first is a center-cropped ImageView that
 * fills the page. The second is a single-line title strip anchored to the bottom, drawn above the
 * image because it is added second. setEntity() passes the entity's data to showImage(), which
 * chooses how to load it by the runtime type of the value, and shows the strip only for a
 * non-empty title.
 */
package com.tencent.tesly.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One banner page: the entity's image filling the page and its title over the bottom edge.
 * The image (BannerEntity.data) may be a URL or path, a drawable resource id, a Bitmap or a
 * Drawable.
 */
public class BannerLayout extends FrameLayout {

    private ImageView imageView;
    private TextView titleView;

    public BannerLayout(Context context) {
        super(context);
        init(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Semi-transparent black (alpha 0x66) behind the white text keeps the title readable over
        // bright images.
        titleView.setBackgroundColor(0x66000000);
        // 8 dp in pixels: at density 2.0 that gives 16 px of padding on the sides and 8 px at the
        // top and bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        // Stays hidden until setEntity receives a non-empty title.
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setEntity(BannerEntity entity) {
        // A null entity changes nothing, so the page keeps its previous image and title.
        if (entity == null) {
            return;
        }
        showImage(entity.data);
        if (TextUtils.isEmpty(entity.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(entity.title);
            titleView.setVisibility(VISIBLE);
        }
    }

    private void showImage(Object data) {
        // A String goes to Glide, which loads it asynchronously with its own center crop. An empty
        // string, null or any other type sets nothing, so the previous image stays.
        if (data instanceof String) {
            if (!TextUtils.isEmpty((String) data)) {
                Glide.with(getContext()).load((String) data).centerCrop().into(imageView);
            }
        } else if (data instanceof Integer) {
            imageView.setImageResource((Integer) data);
        } else if (data instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) data);
        } else if (data instanceof Drawable) {
            imageView.setImageDrawable((Drawable) data);
        }
    }
}

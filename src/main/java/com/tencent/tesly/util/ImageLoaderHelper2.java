/*
 * Sets up and drives one shared Universal Image Loader instance with a bounded LRU memory cache, a
 * fallback downloader and prebuilt display options. initImageLoader builds the configuration once
 * and keeps the loader in a static field. displayImage calls initImageLoader lazily when needed,
 * then loads each image with the twelve-placeholder options. The listeners built alongside the
 * options put a placeholder into the view when loading starts or fails, and put the bitmap there
 * when loading completes.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tesly.R;

public class ImageLoaderHelper2 {

    /**
     * Non-null marks that initialization has run; both entry points check it to skip rebuilding.
     */
    private static ImageLoader imageLoader;
    private static BitmapMemoryCache memoryCache;
    private static ImageLoaderConfiguration loaderConfig;
    /**
     * Exposed outside this class; it shows the launcher icon while loading and on failure.
     */
    public static ImageLoadingListener iconListener;
    // 12 的占位图标
    private static DisplayImageOptions optionsTwelve;
    // 3的占位图标
    private static DisplayImageOptions optionsThree;
    private static DisplayImageOptions optionsLauncher;
    // 12 的占位图标
    public static ImageLoadingListener defaultListener;

    /**
     * 初始化图片加载库
     */
    public static ImageLoader initImageLoader(Context ctx) {

        ImageLoader ret = null;

        // A second call returns the existing loader and ignores the new context.
        if (imageLoader != null) {
            ret = imageLoader;
        } else {
            imageLoader = ImageLoader.getInstance();

            final int tenMega = 10 * 1024 * 1024;
            // The cache budget is a tenth of the heap limit, capped at 10 MB. A 64 MB heap gives
            // about 6.4 MB, while a 256 MB heap would give 25.6 MB and is cut to 10 MB.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            int targetRecycledSize = maxMemory / 10; // 设置缓冲大小为 1/10 应用最大可用内存
            if (targetRecycledSize > tenMega) {
                targetRecycledSize = tenMega;
            }
            memoryCache = new BitmapMemoryCache(targetRecycledSize);

            int threadPoolSize = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                threadPoolSize = 2;
            }

            // denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory, and
            // FIFO serves requests in the order they were queued.
            loaderConfig = new ImageLoaderConfiguration.Builder(ctx)
                    .threadPriority(2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(memoryCache)
                    .imageDownloader(new FallbackImageDownloader(ctx))
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .threadPoolSize(threadPoolSize)
                    .build();

            // Options and listeners are built before init, so they already exist when the loader
            // starts taking display calls.
            initOptionsAndListeners();
            imageLoader.init(loaderConfig);
            ret = imageLoader;
        }

        return ret;
    }

    /**
     * 初始化 options
     */
    private static void initOptionsAndListeners() {
        // All three option sets use RGB_565, which stores two bytes per pixel instead of four, and
        // show their drawable both for an empty URI and on failure.
        optionsTwelve = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.drawable_twelve)
                .showImageOnFail(R.drawable.drawable_twelve)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        optionsThree = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.drawable_three)
                .showImageOnFail(R.drawable.drawable_three)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        optionsLauncher = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Loading start and failure both put the launcher icon into the view; cancellation leaves
        // the view as it is.
        iconListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.ic_launcher);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.ic_launcher);
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        // Same shape as iconListener but with the twelve placeholder; displayImage uses it when
        // given no listener.
        defaultListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.drawable_twelve);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.drawable_twelve);
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

    }

    /**
     * 自动缓存图片
     */
    public static void displayImage(String imageUrl, ImageView imageView, ImageLoadingListener listener) {
        // A null URL or view is ignored; the view's context is needed to build the loader lazily.
        if (imageUrl == null || imageView == null) {
            return;
        }
        if (imageLoader == null) {
            initImageLoader(imageView.getContext());
        }
        if (listener == null) {
            // Whichever listener is used, this method passes optionsTwelve, so optionsThree and
            // optionsLauncher are not applied here.
            imageLoader.displayImage(imageUrl, imageView, optionsTwelve, defaultListener);
        } else {
            imageLoader.displayImage(imageUrl, imageView, optionsTwelve, listener);
        }
    }


    /**
     * 自动管理图片内存
     */
    private static class BitmapMemoryCache extends LRULimitedMemoryCache {
        /**
         * maxSize is the byte budget computed in initImageLoader.
         */
        public BitmapMemoryCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap get(String key) {
            // The lookup delegates to the LRU parent, which also marks the entry as most recently
            // used.
            Bitmap ret = super.get(key);
            if (ret != null && !ret.isRecycled()) {
            }
            return ret;
        }
    }
}

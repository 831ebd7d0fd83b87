/*
 * Wraps a single Universal Image Loader instance for the app. The first getImageLoader call sizes
 * an LRU memory cache from the heap, builds the loader configuration with a fallback downloader,
 * prepares three display-option sets and two default listeners, then initializes the loader.
 * loadImage and loadHeadImage run that setup on demand from the view's context, then pass the URL,
 * target view, options and a listener to displayImage. BigImageLoadingListener is a reusable
 * listener that also toggles a progress bar while a large image loads.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tesly.R;

public class ImageLoaderUtil {

    /**
     * Created once inside getImageLoader and shared with the loader configuration; stays null
     * until then.
     */
    private static StatisticLruMemoryCache memoryCache;

    /**
     * Upper bound for the memory cache in bytes: 10 × 1024 × 1024 = 10485760.
     */
    public static final int CACHE_MAX_SIZE = 10 * 1024 * 1024;

    private static ImageLoaderConfiguration config;

    private static ImageLoader imageLoader;

    private static DisplayImageOptions optionsForImage;
    private static DisplayImageOptions optionsForBigImage;
    private static DisplayImageOptions optionsForHeadImage;

    /**
     * Builds and initializes the loader on the first call and returns the same instance
     * afterwards; later calls ignore the context argument. initOptionAndListener runs before init,
     * so the option and listener fields are ready before any display call that goes through this
     * method.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();

            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // The cache gets a tenth of the heap limit, capped at CACHE_MAX_SIZE. A 64 MB heap
            // (67108864) gives 6710886 bytes, while a 256 MB heap gives 26843545, which is cut to
            // 10485760.
            int cacheMemSize = maxMemory / 10;
            if (cacheMemSize > CACHE_MAX_SIZE) {
                cacheMemSize = CACHE_MAX_SIZE;
            }

            memoryCache = new StatisticLruMemoryCache(cacheMemSize);
            int poolSize;

            // Devices on API 21 or newer get two loader threads, older ones three.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                poolSize = 2;
            } else {
                poolSize = 3;
            }
            // Keeps only one decoded size per image URI in memory, loads through
            // FallbackImageDownloader, and takes queued tasks in first-in, first-out order.
            config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(2).denyCacheImageMultipleSizesInMemory()
                    .memoryCache(memoryCache).imageDownloader(new FallbackImageDownloader(context))
                    .tasksProcessingOrder(QueueProcessingType.FIFO).threadPoolSize(poolSize)
                    .build();
            initOptionAndListener();
            imageLoader.init(config);

        }
        return imageLoader;
    }

    private static void initOptionAndListener() {
        // The three option sets differ only in the placeholder shown for an empty URI or a failed
        // load. All of them cache in memory and on disk and decode to RGB_565, which stores two
        // bytes per pixel.
        optionsForImage = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.drawable_twelve)
                .showImageOnFail(R.drawable.drawable_twelve).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        optionsForBigImage = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.drawable_three)
                .showImageOnFail(R.drawable.drawable_three).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        optionsForHeadImage = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Both default listeners show their placeholder when loading starts or fails and set the
        // decoded bitmap on completion, but only when the target is an ImageView; cancellation
        // leaves the view as it is.
        mImageLoadListenerHeadImage = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ImageView mImageView = (ImageView) view;
                    mImageView.setImageResource(R.drawable.ic_launcher);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ImageView mImageView = (ImageView) view;
                    mImageView.setImageResource(R.drawable.ic_launcher);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ImageView mImageView = (ImageView) view;
                    mImageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        mImageLoadListenerImage = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ImageView mImageView = (ImageView) view;
                    mImageView.setImageResource(
                            R.drawable.drawable_twelve);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ImageView mImageView = (ImageView) view;
                    mImageView.setImageResource(
                            R.drawable.drawable_twelve);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ImageView mImageView = (ImageView) view;
                    mImageView.setImageBitmap(loadedImage);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }

    /**
     * These public listener fields stay null until getImageLoader has run once.
     */
    public static ImageLoadingListener mImageLoadListenerHeadImage;

    public static ImageLoadingListener mImageLoadListenerImage;

    /**
     * Does nothing when the URL or view is null. The loader is created from the view's context if
     * needed. optionsForImage is passed in both branches, so a caller's listener replaces only the
     * default listener, not the placeholders the options set.
     */
    public static void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        if (url == null || view == null) {
            return;
        }
        if (imageLoader == null) {
            getImageLoader(view.getContext());
        }

        if (listener == null) {
            imageLoader.displayImage(url, view, optionsForImage, mImageLoadListenerImage);
        } else {
            imageLoader.displayImage(url, view, optionsForImage, listener);
        }

    }

    /**
     * Same null checks and lazy setup as loadImage, but always uses the head-image options and
     * listener, with ic_launcher as placeholder.
     */
    public static void loadHeadImage(String url, ImageView view) {
        if (url == null || view == null) {
            return;
        }
        if (imageLoader == null) {
            getImageLoader(view.getContext());
        }
        imageLoader.displayImage(url, view, optionsForHeadImage, mImageLoadListenerHeadImage);
    }

    /**
     * LRU-limited memory cache whose get returns the parent's result unchanged, null on a miss.
     */
    private static class StatisticLruMemoryCache extends LRULimitedMemoryCache {

        public StatisticLruMemoryCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap get(String key) {
            Bitmap b = super.get(key);

            if (b != null && !b.isRecycled()) {
            }
            return b;
        }
    }
    
    
    /**
     * Listener for large images that shows the optional progress bar when loading starts and hides
     * it on failure, completion or cancellation, using drawable_three as placeholder.
     */
    public static class BigImageLoadingListener implements ImageLoadingListener {
        private ProgressBar mProgress;

        /**
         * Keeps the first non-null bar passed in and ignores later calls, so one listener instance
         * stays bound to one bar.
         */
        public void setProgress(ProgressBar progressBar) {
            if (mProgress == null) {
                mProgress = progressBar;
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(R.drawable.drawable_three);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(R.drawable.drawable_three);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
        }

    }

}

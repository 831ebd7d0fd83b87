/*
 * Initialises the Universal Image Loader singleton once. Its defaults show a blue drawable for
 * empty URIs and failed loads and cache images on disk but not in memory.
 */
package com.tencent.tesly.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tesly.R;

public class ImageLoaderHelper {

	public static void initImageLoader(Context context) {
		if (context == null) return;
		// Returns early if the loader is already initialised, so repeated calls keep the first
		// configuration.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.drawable_blue)
				.showImageOnFail(R.drawable.drawable_blue)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.build();

		// The application context keeps the long-lived singleton from holding an Activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(config);
	}
}

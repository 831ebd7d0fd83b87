// Stand-in for xUtils 2: decodes an image file subsampled to about a maximum size.
package com.lidroid.xutils.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Decodes the file with the largest power-of-two subsampling that keeps both sides at least
     * maxSize's (or no subsampling when the image is already smaller); config null keeps the
     * default. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, BitmapSize maxSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int sample = 1;
        if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            int w = options.outWidth;
            int h = options.outHeight;
            while (w / (sample * 2) >= maxSize.getWidth() && h / (sample * 2) >= maxSize.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}

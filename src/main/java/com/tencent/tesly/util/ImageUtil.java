package com.tencent.tesly.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The image helpers of BitmapUtils under the names the report pages use.
 */
public class ImageUtil {

    public static void save(Bitmap bitmap, String filePath) {
        BitmapUtils.saveBitmap(bitmap, filePath);
    }

    /**
     * Compresses an image into a new file at targetPath.
     */
    public static void thirdCompress(String filePath, String targetPath) {
        BitmapUtils.compressImageFile(filePath, targetPath);
    }

    /**
     * Compresses an image into outDir, named after its time.
     */
    public static void compress(Context context, String filePath, String outDir, long time) {
        BitmapUtils.compressImage(context, filePath, outDir, time);
    }
}

/*
 * Loads, resizes, rotates and writes images as JPEG or PNG, with compressImage as the main entry
 * point. It reads the source bounds and copies images taller than twice the screen height
 * unchanged. Other images go through compressImageFile, which calls readExifRotation and
 * getImageSize and then compressToFile, which chains decodeWithBounds, rotateBitmap and
 * saveCompressed; below Honeycomb they go through a Glide load sized by calculateTargetSize
 * instead. decodeSampledBitmap and its wrappers share one lazily built BitmapFactory.Options, and
 * each call overwrites its inSampleSize before decoding. Most failures are logged or printed and
 * end as a null result or no output file rather than an exception.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.tencent.tesly.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("ALL")
public class BitmapUtils {

    private static String TAG = BitmapUtils.class.getSimpleName();
    /**
     * Created on the first decodeSampledBitmap call with purgeable RGB_565 settings and kept for
     * every later call; only inSampleSize changes between calls.
     */
    private static BitmapFactory.Options decodeOptions;
    //inSampleSize的取值应该总是为2的整数倍
    private static int sampleSize = 1;
    //默认旋转角度
    private static int defaultRotation = 0;
    //默认图片质量
    private static int defaultQuality = 0;
    //压缩后图片保存的路径
    private static String cachedPath = null;

    /**
     * Filled by decodeScaledBitmap from its request whenever either value is still 0, so the first
     * call with non-zero sizes fixes both for later calls.
     */
    private static int targetWidth = 0;
    private static int targetHeight = 0;

    /**
     * Output width and height that calculateTargetSize hands to the Glide load.
     */
    static class ImageSize {
        int width;
        int height;
    }

    /**
     * 按照指定的倍率对图片进行压缩
     *
     * @param filePath   图片存储路径
     * @param sampleSize 缩放比例，实际缩放的时候，这个数字代表了实际缩放比例的倒数
     * @return 这个比例的图片
     */
    public static Bitmap decodeSampledBitmap(String filePath, int sampleSize) {
        // Stays null for a null path, a missing file, a failed decode or an OutOfMemoryError, so
        // callers must check the result.
        Bitmap bitmap = null;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                if (decodeOptions == null) {
                    decodeOptions = new BitmapFactory.Options();
                    //设置为inPurgeable，当存储Pixel的内存空间在系统内存不足时可以被回收
                    decodeOptions.inPurgeable = true;
                    //指定的颜色模式，Bitmap.Config.RGB_565减少一半的使用内存
                    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                // Each dimension is decoded at 1/sampleSize, so 4 yields a quarter of the width
                // and height and a sixteenth of the pixels; Android rounds values that are not
                // powers of two down to one.
                decodeOptions.inSampleSize = sampleSize;
                try {
                    // An OutOfMemoryError is caught and logged, which leaves bitmap null instead
                    // of crashing the caller.
                    bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
                } catch (OutOfMemoryError e) {
                    TeslyLog.errorLog("decode file oom" + filePath);
                }
                if (bitmap == null) {
                    TeslyLog.debugLog("decode file " + filePath + " failed.");
                }
            } else {
                TeslyLog.debugLog("decode iamge " + filePath + " not exists.");
            }
        }
        return bitmap;
    }

    /**
     * 通过本地文件路径返回Bitmap
     *
     * @param filePath 文件路径
     */
    public static Bitmap decodeBitmap(String filePath) {
        // Sample size 1 decodes at full resolution with the shared RGB_565 options.
        return decodeSampledBitmap(filePath, 1);
    }


    /**
     * 对图片按照指定的尺寸进行缩放
     *
     * @param filePath  图片所在的路径
     * @param reqWidth  期望缩放的宽带
     * @param reqHeight 期望缩放的高度
     * @return 缩放后的图片
     */
    public static Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        if (targetHeight == 0 || targetWidth == 0) {
            targetHeight = reqHeight;
            targetWidth = reqWidth;
        }
        // The full-size decode happens first, and createScaledBitmap then stretches it to exactly
        // reqWidth by reqHeight, so the aspect ratio is not kept; a failed decode returns null.
        Bitmap bitmap = decodeBitmap(filePath);
        Bitmap ret = null;
        if (bitmap != null) {
            ret = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        return ret;
    }

    /**
     * 保存图片
     *
     * @param bitmap   要保存的图片
     * @param filePath 保存的路径
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {

        // A null bitmap or path makes this a no-op; otherwise the bitmap is written as JPEG at
        // quality 100, replacing any existing file content.
        if (bitmap != null && filePath != null) {

            File imageFile = new File(filePath);
            try {
                if (!imageFile.exists()) {
                    // A failed createNewFile is only logged; the FileOutputStream below still
                    // tries to open the path, and its errors land in the catch blocks.
                    if (!imageFile.createNewFile()) {
                        TeslyLog.errorLog("create file failed: " + filePath);
                    }
                }
                TeslyLog.debugLog("save to " + filePath);
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                TeslyLog.errorLog(Log.getStackTraceString(e));
            } catch (IOException e) {
                TeslyLog.errorLog(Log.getStackTraceString(e));
            }
        }
    }

    //@Param filePath 图片保存的绝对路径
    public static void saveViewAsImage(View view, String filePath) {
        if (view == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // 开启drawingcache
        view.setDrawingCacheEnabled(true);
        // The drawing cache must be enabled before this call; if it still returns null, the method
        // returns without writing anything.
        Bitmap loadBitmap = view.getDrawingCache();
        if (view == null || loadBitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // Written as JPEG at quality 95, creating or overwriting the file at filePath.
            loadBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The captured bitmap is recycled after writing, and the drawing cache is left
            // disabled whatever its state was before the call.
            if (loadBitmap != null) {
                view.setDrawingCacheEnabled(false);
                loadBitmap.recycle();
            }
        }
    }


    // 压缩图片的入口，裁切文件按照实际需求，压缩为2的n次方比较清晰
    public static void compressImage(Context appCtx, String filePath, String outFilePath, long length) {
        try {
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(outFilePath)) {
                File fileBefore = new File(filePath);
                TeslyLog.errorLog(TAG, "file before compress:" + fileBefore.length());
                // The real output path comes from AppFileUtils.appendTimestampAndTag with length
                // and a .jpg suffix; here length is used only for that name.
                String realTargetPath = AppFileUtils.appendTimestampAndTag(
                        outFilePath, length, ".jpg");

                // Images more than twice the screen height are copied byte for byte without
                // recompression. Shorter ones are compressed, through compressImageFile on
                // Honeycomb and later and through Glide before that.
                if (!isWithinTwoScreenHeights(appCtx, filePath)) {
                    AppFileUtils.copyFile(filePath, realTargetPath);
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    compressImageFile(filePath, realTargetPath);
                } else {
                    // The Glide branch receives outFilePath and builds its own name with
                    // appendUniqueSuffix, so its output name is not realTargetPath.
                    compressWithGlide(appCtx, filePath, outFilePath);
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above is only printed, so the caller gets no signal
            // that no file was produced.
            e.printStackTrace();
        }
    }

    // 图片高度不超过屏幕高度的 2 倍
    private static boolean isWithinTwoScreenHeights(Context appCtx, String filePath) {
        // This decode reads bounds only, so no pixels are allocated and only outHeight matters.
        // For example, a 4000-pixel-tall image on a 1920-pixel screen gives 2.08, which is over 2,
        // so it is copied rather than compressed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        return options.outHeight * 1.0f / DensityUtil.getScreenHeight(appCtx) <= 2;
    }

    private static void compressWithGlide(final Context appCtx, String filePath, String outFilePath) {
        // calculateTargetSize runs first so that Glide decodes straight to the reduced size.
        final ImageSize size = calculateTargetSize(appCtx, filePath);
        try {
            // get() blocks the calling thread until Glide finishes loading, so this runs
            // synchronously; an interrupt or a load failure is printed and nothing is saved.
            Bitmap bitmap = Glide.with(appCtx)
                    .load(filePath)
                    .asBitmap()
                    .into(size.width, size.height)
                    .get();
            //写入文件
            String realTargetPath = AppFileUtils.appendUniqueSuffix(outFilePath, ".jpg");
            // saveBitmap writes JPEG at quality 100 to the suffixed path.
            saveBitmap(bitmap, realTargetPath);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }

    protected static ImageSize calculateTargetSize(Context appCtx, String filePath) {
        TeslyLog.errorLog(TAG, "path is:" + filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // The divisor is 2275200 when the stored image-quality setting equals the high option and
        // 1137600 otherwise, so high quality yields a smaller scale and a larger output. The pixel
        // count is divided directly, not its square root. For example, 4000 by 3000 at normal
        // quality gives 12,000,000 / 1137600 ≈ 10.55, which no bucket below changes, so the target
        // is 379 by 284 after truncation.
        ImageSize size = new ImageSize();
        // 缩放比率的计算
        float scale = options.outWidth * options.outHeight * 1.0f
                / (AccountUtil.getImageQuality(appCtx).equals(
                appCtx.getString(R.string.settings_option_high)) ? 2275200 : 1137600);
        // Ratios in [2,3) become 3, ratios in [0.25,2) become 2, and ratios below 0.25 become 1,
        // which the last step raises to 1.5. The final scale is therefore 1.5, 2, or 3 and up, so
        // each side shrinks by at least a factor of 1.5. For example, 1000 by 1000 at normal
        // quality gives about 0.88, which is bucketed to 2, so the target is 500 by 500.
        if (scale < 3 && scale >= 2) {
            scale = 3;
        }
        if (scale < 2 && scale >= 0.25) {
            scale = 2;
        }
        if (scale < 0.25) {
            scale = 1;
        }
        if (scale <= 1.5) {
            scale = (float) 1.5;
        }


        TeslyLog.errorLog(TAG, "scale is:" + scale);
        TeslyLog.errorLog(TAG, "options.outWidth is:" + options.outWidth);
        TeslyLog.errorLog(TAG, "options.outHeight is:" + options.outHeight);
        size.width = (int) (options.outWidth / scale);
        size.height = (int) (options.outHeight / scale);

        TeslyLog.errorLog(TAG, "size.width is:" + size.width);
        TeslyLog.errorLog(TAG, "size.height is:" + size.height);
        return size;
    }


    /**
     * 压缩图片
     *
     * @param filePath        源文件路径
     * @param targetImagePath 目标文件路径
     * @return 目标文件
     */
    public static File compressImageFile(String filePath, String targetImagePath) {

        // Orientation is read before resizing because BitmapFactory does not apply the EXIF
        // rotation; rotateBitmap later turns the pixels upright.
        int orientation = readExifRotation(filePath);
        //取出原图尺寸
        int width = getImageSize(filePath)[0];
        // Both sides come from separate bounds-only decodes, and odd values are then rounded up by
        // one, so 3001 by 4001 becomes 3002 by 4002.
        int height = getImageSize(filePath)[1];
        // 将宽高调整为偶数
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }

        // 取出原图长宽的较小值和较大值
        int thumbWidth = width > height ? height : width;
        int thumbHeight = width > height ? width : height;

        // From here on, thumbWidth is the short side and thumbHeight the long side, so the
        // branches work the same for portrait and landscape images, and scale is short over long,
        // in (0, 1] for positive sizes.
        double scale = ((double) thumbWidth / (double) thumbHeight); // 长宽比
        double qualityFactor;

        // This branch takes ratios above 9:16 up to square. qualityFactor becomes the kilobyte
        // limit that saveCompressed targets. For example, 3000 by 4000 has ratio 0.75 and a long
        // side of 4000, so it is halved to 1500 by 2000 with a limit of 3,000,000 / 2495² × 300 ≈
        // 144 KB.
        if (scale <= 1 && scale > 0.5625) {
            if (thumbHeight < 1664) {
                // 如果图片比较小 调整压缩比例，尺寸保持原图宽高
                qualityFactor = (thumbWidth * thumbHeight) / Math.pow(1664, 2) * 150;
                qualityFactor = qualityFactor < 60 ? 60 : qualityFactor;
                // Small images keep their original width and height in their original orientation,
                // and only the size limit is adjusted, with a floor of 60 KB.
                thumbWidth = width;
                thumbHeight = height;
            } else if (thumbHeight >= 1664 && thumbHeight < 4990) {
                thumbWidth /= 2;
                thumbHeight /= 2;
                qualityFactor = (thumbWidth * thumbHeight) / Math.pow(2495, 2) * 300;
                qualityFactor = qualityFactor < 60 ? 60 : qualityFactor;
            } else if (thumbHeight >= 4990 && thumbHeight < 10240) {
                thumbWidth /= 4;
                thumbHeight /= 4;
                qualityFactor = (thumbWidth * thumbHeight) / Math.pow(2560, 2) * 300;
                qualityFactor = qualityFactor < 100 ? 100 : qualityFactor;

            } else {
                // Long sides of 10240 and above are divided by the integer long/1280, so 12800
                // becomes 1280.
                int multiple = thumbHeight / 1280;
                thumbWidth /= multiple;
                thumbHeight /= multiple;
                qualityFactor = (thumbWidth * thumbHeight) / Math.pow(2560, 2) * 300;
                qualityFactor = qualityFactor < 100 ? 100 : qualityFactor;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            //如果高度大于1280则压缩至1280
            int multiple = thumbHeight / 1280 == 0 ? 1 : thumbHeight / 1280;
            // For ratios in (0.5, 9:16], the multiple is at least 1, so a long side under 1280
            // stays unscaled; a long side of 2600 gives multiple 2 and becomes 1300.
            thumbWidth /= multiple;
            thumbHeight /= multiple;
            qualityFactor = (thumbWidth * thumbHeight) / (1440.0 * 2560.0) * 200;
            qualityFactor = qualityFactor < 100 ? 100 : qualityFactor;
        } else {
            // For ratios of 0.5 and narrower, 1280 / scale is the long side that pairs with a 1280
            // short side. For example, 1000 by 3000 has ratio 1/3, so 1280 / scale is 3840 and the
            // multiple is 1. The limit is then 3,000,000 / (3840 × 1280) × 500 ≈ 305 KB.
            int multiple = (int) Math.ceil(thumbHeight / (1280.0 / scale));
            thumbWidth /= multiple;
            thumbHeight /= multiple;
            qualityFactor = (thumbWidth * thumbHeight) / (1280.0 / scale * 1280) * 500;
            // 如果压缩比例比较大 调整质量的比例
            qualityFactor = qualityFactor < 100 ? 100 : qualityFactor;
        }

        // The fractional part of qualityFactor is dropped when it becomes the kilobyte limit; a
        // null return means the directory or file could not be written.
        File target = compressToFile(filePath, targetImagePath,
                thumbWidth, thumbHeight, orientation, (long) qualityFactor);

        return target;
    }

    /**
     * @param filePath 文件路径
     * @return 旋转角
     */
    private static int readExifRotation(String filePath) {
        // Only the three pure rotation tags map to degrees; normal, flipped, transposed or missing
        // tags, and an unreadable file, all give 0.
        int orientation = 0;
        try {
            //读取图片中相机方向信息
            ExifInterface ei = new ExifInterface(filePath);
            int ori = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            //计算旋转角度
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * @param imagePath 图片路径
     * @return 返回图片的原始尺寸
     */
    public static int[] getImageSize(String imagePath) {
        // Returns {width, height} from a bounds-only decode, without allocating pixels.
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imagePath, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;

        return size;
    }

    /**
     * 计算inSampleSize大小，用于生成Bitmap
     */
    private static Bitmap decodeWithBounds(String imagePath, int thumbWidth, int thumbHeight) {
        // inJustDecodeBounds是Android源码中控制不加载图片直接获取图片宽高的等信息的开关，如果该属性被设置为true的时候，
        // 将不会返回图片本身，只会将图片的宽高等信息保存到options的outWidth、outHeight和outMimeType三个属性中
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The loop then doubles inSampleSize while both
        // halved sides stay above the targets. When either ceiling ratio computed after it exceeds
        // 1, the larger ratio replaces the loop's value. For example, a 3000 by 4000 source with
        // targets 1500 by 2000 leaves the loop at 1; both ratios are 2, so it decodes at sample
        // size 2, giving 1500 by 2000.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        int inSampleSize = 1;

        if (actualHeight > thumbHeight || actualWidth > thumbWidth) {
            // 2的inSampleSize次方中最大的那个
            int halfHeight = actualHeight / 2;
            int halfWidth = actualWidth / 2;
            while ((halfHeight / inSampleSize) > thumbHeight
                    && (halfWidth / inSampleSize) > thumbWidth) {
                inSampleSize *= 2;
            }

        }
        options.inSampleSize = inSampleSize;

        //再次读入bitmap
        options.inJustDecodeBounds = false;
        //计算缩放比
        int scale = (int) Math.ceil((float) options.outHeight / thumbHeight);
        // options.outWidth and outHeight still hold the source size from the bounds pass, since
        // nothing has been decoded since.
        int heightScale = scale;
        scale = (int) Math.ceil((float) options.outWidth / thumbWidth);
        int widthScale = scale;

        if (heightScale > 1 || widthScale > 1) {
            if (heightScale > widthScale) {
                options.inSampleSize = heightScale;
            } else {
                options.inSampleSize = widthScale;
            }
        }
        options.inJustDecodeBounds = false;
        // The second decode returns pixels, or null if the file cannot be decoded.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private static File compressToFile(String imagePath, String targetImagePath,
                                       int thumbWidth, int thumbHeight, int rotation, long length) {
        // The order is decode, rotate, then save, so the size limit applies to the upright bitmap.
        return saveCompressed(targetImagePath, rotateBitmap(rotation, decodeWithBounds(imagePath,
                thumbWidth, thumbHeight)), length);
    }

    /**
     * 旋转bitmap，使其方向正确
     */
    private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // createBitmap with the rotation matrix returns a transformed copy with filtering on; for
        // 90 and 270 degrees the width and height swap.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存压缩后的图片
     */
    private static File saveCompressed(String targetImagePath, Bitmap bitmap, long maxSize) {
        // A null bitmap throws NullPointerException here, before any file work.
        java.util.Objects.requireNonNull(bitmap, TAG + "bitmap cannot be null");
        //set target file path and name

        File thumbFile = new File(targetImagePath.substring(0, targetImagePath.lastIndexOf("/")));
        // targetImagePath must contain a slash, because the parent directory above is the text
        // before the last one; if that directory is missing and mkdirs fails, null is returned.
        if (!thumbFile.exists()) {
            if (!thumbFile.mkdirs()) {
                return null;
            }
        }

        // Quality starts at 100 and drops by 6 on each pass (100, 94, 88, ...) until the JPEG,
        // counted in whole kilobytes, is at most maxSize; each pass re-encodes from the bitmap,
        // not from the previous bytes.
        int thumbQuality = 100;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, thumbQuality, bos);

        while ((bos.toByteArray().length / 1024) > maxSize) {
            bos.reset();
            thumbQuality -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, thumbQuality, bos);
        }

        // The final bytes are written only after the limit is met; an IOException returns null.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetImagePath);
            // write the compressed bitmap at the destination specified by filename.
            fos.write(bos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned above if the write failed.
        return new File(targetImagePath);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        // PNG is lossless, so the quality argument has no effect. The bitmap is recycled only
        // after compress finishes, and the bytes are taken before the stream closes; with recycle
        // set to true, the caller must not use the bitmap afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}

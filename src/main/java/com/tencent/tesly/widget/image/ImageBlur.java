package com.tencent.tesly.widget.image;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps in Java: three passes of a separable box blur, which comes close to a Gaussian
 * blur, over every colour channel including alpha.
 */
public class ImageBlur {

    private static final int PASSES = 3;

    /**
     * Blurs by radius pixels. With canReuseInBitmap the given bitmap (which must be mutable) is
     * changed and returned; otherwise a blurred copy is returned. A radius below 1 returns the
     * bitmap (or its copy) unchanged; null for a null bitmap.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] temp = new int[w * h];
        for (int pass = 0; pass < PASSES; pass++) {
            // rows into temp, then columns back into pixels
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur along rows (horizontal) or columns, with edge pixels repeated past the border.
     * Each output is the mean of the 2 * radius + 1 inputs around it, kept as running sums.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;

        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int last = start + (length - 1) * step;
            long sumA = 0, sumR = 0, sumG = 0, sumB = 0;

            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + clamp(i, length) * step];
                sumA += (pixel >>> 24);
                sumR += (pixel >> 16) & 0xff;
                sumG += (pixel >> 8) & 0xff;
                sumB += pixel & 0xff;
            }

            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window));

                int outgoing = in[start + clamp(i - radius, length) * step];
                int incoming = in[i + radius + 1 < length ? start + (i + radius + 1) * step : last];
                sumA += (incoming >>> 24) - (outgoing >>> 24);
                sumR += ((incoming >> 16) & 0xff) - ((outgoing >> 16) & 0xff);
                sumG += ((incoming >> 8) & 0xff) - ((outgoing >> 8) & 0xff);
                sumB += (incoming & 0xff) - (outgoing & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}

/*
 * Returns random ints in a half-open range, with 0 as the result when the bounds are rejected.
 */
package com.tencent.tesly.util;

import android.util.Log;

import java.util.Random;

public class RandomUtil {
    private final static String TAG = RandomUtil.class.getSimpleName();
    public static int randomIntInRange(int min, int max) {
        int result = 0;
        // Rejected bounds are logged and give 0, e.g. (5, 5) or (0, 0), so randomIntBelow(0) also
        // returns 0.
        if (min < 0 || max <= 0 || min >= max) {
            Log.e(TAG, "min < 0 || max <= 0 || min >= max");
        } else {
            Random random = new Random();
            // nextInt(max - min) yields 0 to max - min - 1, so (3, 7) gives 3 to 6; a negative min
            // is rejected above, so the subtraction cannot overflow.
            result = random.nextInt(max - min) + min;
        }
        return result;
    }

    public static int randomIntBelow(int max) {
        return randomIntInRange(0, max);
    }

    public static int getRandom(int max) {
        return randomIntBelow(max);
    }
}

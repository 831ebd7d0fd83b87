package com.tencent.tesly.util;

import android.content.Context;

public class DisplayImageUtil {

    /**
     * Makes sure the shared image loader is set up before a screen displays an image with it.
     */
    public static void init(Context context) {
        ImageLoaderHelper.initImageLoader(context);
    }
}

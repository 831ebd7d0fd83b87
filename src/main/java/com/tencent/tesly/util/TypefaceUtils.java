package com.tencent.tesly.util;

import android.widget.TextView;

/**
 * The shared light Roboto typeface of TypefaceHelper under the name the user page uses.
 */
public enum TypefaceUtils {

    TYPEFACE;

    public void setRobotTypeFace(TextView v) {
        TypefaceHelper.TYPEFACE.applyTypeface(v);
    }
}

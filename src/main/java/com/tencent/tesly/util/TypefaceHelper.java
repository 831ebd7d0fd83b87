/*
 * A single-instance enum that lazily creates one sans-serif-light Typeface in a static field and
 * applies it to TextViews; both methods share that field and behave the same.
 */
package com.tencent.tesly.util;

import android.graphics.Typeface;
import android.widget.TextView;

public enum TypefaceHelper {

    TYPEFACE;

    private static Typeface typeface;

    public void applyTypeface(TextView v) {
        if(typeface == null) {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        if(typeface != null) {
            v.setTypeface(typeface);
        }
    }

    public void applySansLightTypeface(TextView v) {
        if(typeface == null) {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        if(typeface != null) {
            v.setTypeface(typeface);
        }
    }

}

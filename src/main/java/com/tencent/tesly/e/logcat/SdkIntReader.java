/*
 * Reads the platform SDK level through reflection on Build.VERSION, caching the looked-up field
 * after the first attempt. A missing field or a failed read yields 3.
 */
package com.tencent.tesly.e.logcat;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * 通过反射读取 Build.VERSION.SDK_INT，读取失败时返回 3
 */
public class SdkIntReader {

    private static Field sdkIntField = null;
    /**
     * Set after the first lookup even when it failed, so a missing field is looked up only once
     * and sdkIntField then stays null.
     */
    private static boolean fieldResolved = false;

    public static int getSdkInt() {
        try {
            Field field = getSdkIntField();
            if (field != null)
                return (Integer) field.get(null);
        }catch (IllegalAccessException exc){
            //nop
        }
        return 3;
    }

    private static Field getSdkIntField(){
        if(!fieldResolved){
            try {
                sdkIntField = Build.VERSION.class.getField("SDK_INT");
            } catch (NoSuchFieldException exc){
                //nop
            }
            fieldResolved = true;
        }
        return sdkIntField;
    }

}

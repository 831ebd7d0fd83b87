/*
 * Treats null and zero-length strings as empty; a string of spaces counts as not empty.
 */
package com.tencent.tesly.download.utils;

public class TextUtils {
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }
}

/*
 * Null counts as empty, but whitespace-only strings do not.
 */
package com.tencent.tesly.download.util;

public class StringUtils {

    public static boolean isEmpty(String val) {
        return val == null || val.equals("");
    }
}

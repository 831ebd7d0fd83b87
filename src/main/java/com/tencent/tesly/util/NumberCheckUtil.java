/*
 * Checks with regular expressions whether a string is a decimal integer or decimal number,
 * optionally negative, with no leading zeros, plus sign or exponent.
 */
package com.tencent.tesly.util;

import java.util.regex.Pattern;

/**
 * @description 检查是否是数字
 */
public class NumberCheckUtil {
    // 判断整数（int和long）
    public static boolean isInteger(String str) {
        // Matches -0 and 12 but not 007 or +5; a null string throws from matcher.
        Pattern pattern = Pattern.compile("\\-?(0|[1-9]\\d*)");
        return pattern.matcher(str).matches();
    }

    // 判断浮点数（double和float）
    public static boolean isNumeric(String str) {
        // Needs digits on both sides of a dot, so 1.5 passes while 1. and .5 fail.
        Pattern pattern = Pattern.compile("\\-?(0|[1-9]\\d*)(\\.\\d+)?");
        return pattern.matcher(str).matches();
    }
}

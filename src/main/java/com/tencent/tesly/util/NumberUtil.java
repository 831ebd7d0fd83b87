/*
 * Tests strings for unsigned decimal form and longs for odd parity.
 */
package com.tencent.tesly.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(str);
        // Every string matching [0-9]+ also matches the decimal pattern, so the result equals
        // isDecimal's; no sign is allowed, so -3 gives false.
        return matcher.matches() || NumberUtil.isDecimal(str);
    }

    public static boolean isDecimal(String str) {
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isOdd(long number) {
        // Compares with != 0, so negative odd numbers, whose remainder is -1, count as odd.
        return number % 2 != 0;
    }

    public static boolean isNumeric(String str) {
        return isNumber(str);
    }
}

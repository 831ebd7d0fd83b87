/*
 * Normalises text for numeric comparison. keepDigits strips everything except ASCII digits.
 * normalizeChineseNumerals turns Chinese numeral characters into digits and removes common Chinese
 * and ASCII punctuation, and isSameNumber compares two strings through it.
 */
package com.tencent.tesly.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class TextNormalizer {
    public static String keepDigits(String task) {
        String result = task;
        if (result != null) {
            // Any character outside 0-9 is removed, so "a1-b23" becomes "123" and the trim finds
            // nothing to strip.
            Pattern pattern = Pattern.compile("[^0-9]");
            result =  pattern.matcher(task).replaceAll("");
            return result.trim();
        } else {
            return null;
        }
    }

    public static boolean isSameNumber(String number1, String number2) {
        if (number1 != null && number2 != null) {
            // The two normalised strings are compared exactly, so leftover differences such as
            // spaces or letters still count; a null on either side gives false.
            return normalizeChineseNumerals(number1).equals(normalizeChineseNumerals(number2));
        } else {
            return false;
        }
    }

    public static String normalizeChineseNumerals(String text){
        // Only single numeral characters are mapped, so "一二三。" becomes "123" while 十 and 百 stay as
        // they are; null or empty input is returned unchanged.
        if(!TextUtils.isEmpty(text)) {
            text = text.replaceAll("一","1");
            text = text.replaceAll("二","2");
            text = text.replaceAll("三","3");
            text = text.replaceAll("四","4");
            text = text.replaceAll("五","5");
            text = text.replaceAll("六","6");
            text = text.replaceAll("七","7");
            text = text.replaceAll("八","8");
            text = text.replaceAll("九","9");
            text = text.replaceAll("零","0");
            text = text.replace("，", "");
            text = text.replaceAll("。", "");
            text = text.replace("：", "");
            text = text.replace("？", "");
            text = text.replaceAll("\"", "");
            text = text.replaceAll("“", "");
            text = text.replaceAll("”", "");
            text = text.replaceAll("\'", "");
            text = text.replaceAll("‘", "");
            text = text.replaceAll("’", "");
        }
        return text;
    }
}

package com.tencent.tesly.util;

public class HtmlEntityUtils {

    public static String decodeAmpersand(String text) {
        String result = text;
        if (text != null && !"".equals(text)) {
            // Removes every "amp;", so "a&amp;b" becomes "a&b".
            result =  text.replaceAll("amp;", "");
        }
        return result;
    }

}

/*
 * Holds two string parsers: extractDigits finds the first run of six or more digits, and
 * getSuffixAfterUnderscore returns the text after the first underscore, with defaults for missing
 * input.
 */
package com.tencent.tesly.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextParseUtil {
    private static final String TAG = TextParseUtil.class.getSimpleName();
    // 文本中的数字指纹
    public static String extractDigits(String inputString) {
        if (inputString == null ||"".equals(inputString)){
            return "";
        }
        // Only the first match is returned, e.g. id1234567x98765432 gives 1234567, while ab12345
        // has no run of six and gives an empty string.
        String targetDigit = "[0-9]{6,}"; // 正则
        Pattern p = Pattern.compile(targetDigit);
        Matcher m = p.matcher(inputString);
        if (m.find()) {
            String target = m.group();
            return target;
        }
        return "";
    }

    public static String getSuffixAfterUnderscore(String src) {
        if (src == null || "".equals(src)) {
            return "common";
        }
        String pattern = "_";
        // Only the first underscore counts, e.g. app_qq_v2/ becomes qq_v2/ and then qq_v2 once the
        // trailing separator is removed.
        int pos = src.indexOf(pattern);
        String result;
        if(pos == -1 || src.length() <= pos)
        {
            result = "common";
        }
        else
        {
            // A trailing underscore gives an empty string rather than common, e.g. abc_ returns an
            // empty string.
            result = src.substring(pos + pattern.length(), src.length());
            // Only one trailing separator is removed, so a_b// gives b/.
            if(result != null && result.endsWith(File.separator))//路径，末尾是"/"
            {
                result = result.substring(0, result.length() - File.separator.length());
            }
        }
        return result;
    }
}

package com.tencent.tesly.util;

import java.util.Locale;

public class HtmlUtils {

    /**
     * Wraps an html fragment from the server into a page that fits the phone: utf-8, the device
     * width, images no wider than the screen, long words broken. A whole page is returned as it is.
     */
    public static String formatHtml(String content) {
        if (content == null) {
            return "";
        }
        if (content.toLowerCase(Locale.US).contains("<html")) {
            return content;
        }
        return "<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style>"
                + "</head><body>" + content + "</body></html>";
    }
}

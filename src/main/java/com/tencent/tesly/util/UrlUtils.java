/*
 * Percent-encodes a string as UTF-8 for use in URLs.
 */
package com.tencent.tesly.util;

import java.net.URLEncoder;

public class UrlUtils {

    /**
     * url统一编码成UTF-8格式，并将*、+、%3d分别替换为%2A、%20、%3D
     * @param url
     * @return utf-8编码的后的url，为空或编码失败时返回空串
     */
    public static String urlEncode(String url){
        String realUrl = "";
        try {
            // Null or empty input, or an encoding error, returns empty text; for example, "a b*"
            // becomes "a%20b%2A".
            if(url!=null && !url.equals("")){
                // URLEncoder编码的时候,会自动将空格转为+号,故替换为%20
                realUrl = URLEncoder.encode(new String(url.getBytes(), "UTF-8"), "UTF-8")
                        .replaceAll("\\*", "%2A").replaceAll("\\+", "%20").replaceAll("%3d", "%3D");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realUrl;
    }

}

package com.tencent.tesly.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncodeUtil {

	/**
	 * 转码
	 * **/
	public static String toURLEncoded(String paramString) {
		// Null or empty input gives "", and any encoding exception also gives "".
		if (paramString == null || paramString.equals("")) {
			return "";
		}

		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			// URLEncoder turns a space into '+' and leaves '*' as it is. They are changed to %20
			// and %2A, so "a b*" becomes "a%20b%2A". A literal '+' was already encoded as %2B.
			return str.replaceAll("\\*", "%2A").replaceAll("\\+", "%20").replaceAll("%3d", "%3D");
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return "";
	}

	/**
	 * 转码
	 * **/
	public static String toURLDecoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			return "";
		}

		try {
			// %2A is turned back into a literal character before URLDecoder runs, and URLDecoder
			// turns %2B into '+'. Null, empty or failing input gives "".
			String str = new String(paramString.replaceAll("%2A", "*").getBytes(), "UTF-8");
			str = URLDecoder.decode(str, "UTF-8");
			return str;
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return "";
	}
}

/*
 * Two static string helpers: one joins server-relative paths into full URLs, each ended by a
 * semicolon, and the other removes every non-digit character.
 */
package com.tencent.tesly.util;

import com.tencent.tesly.Constant;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * stringUtil
 * 
 * 
 */
public class StringUtil {


	/**
	 * list转化成以;结尾的String类型 *
	 */
	public static String listToString(List<String> urlStrList) {
		// A null list returns null and an empty list returns ""; for ["a","b"] the result is
		// root+"a;"+root+"b;".
		String urlStr = null;
		StringBuffer stringBuffer = new StringBuffer();
		if (urlStrList != null) {
			Iterator<String> iteratorURL = urlStrList.iterator();
			while (iteratorURL.hasNext()) {

				stringBuffer.append(Constant.FILE_SERVER_ROOT + iteratorURL.next() + ";");
			}
			urlStr = stringBuffer.toString();

		}

		return urlStr;
	}

	/**
	 * 字符串获取int（0-9） *
	 */
	public static String strGetInt(String str) {
		String string = null;

		Pattern p;
		String regEx;
		if (str != null) {
			// "a1 b2" becomes "12"; whitespace is removed by the regex too, so trim finds nothing
			// left to strip.
			regEx = "[^0-9]";
			p = Pattern.compile(regEx);
			string = p.matcher(str).replaceAll("").trim();

		}

		return string;
	}


}

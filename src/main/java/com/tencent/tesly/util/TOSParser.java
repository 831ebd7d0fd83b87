/*
 * Reads the build properties file line by line and returns a map with at most the two version keys
 * named by the constants, each taken from the first line that contains that key. A missing file, a
 * key with no matching line, or any exception gives an empty or partial map, never null.
 */
package com.tencent.tesly.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @描述：Tesly-TOS 解析
 * 
 */
public class TOSParser {
	private final static String LOG_TAG = TOSParser.class.getSimpleName();
	
	private final static String BUILD_PROP_FILE_PATH = "system/build.prop";
	public static final String TOS_VERSION_NAME = "ro.qrom.build.version.name";
	public static final String TOS_VERSION_NUMBER = "ro.qrom.build.version.number";

	public static Map<String, String> TOSParser() {
		Map<String, String> tosBuildInfo = new HashMap<String, String>();
		try {
			ArrayList<String> allInfo = FileUtil.getFileLine(BUILD_PROP_FILE_PATH, null);
			if (allInfo == null || allInfo.isEmpty())
				return tosBuildInfo;
			for (String info : allInfo) {
				if (info.contains(TOS_VERSION_NAME)) {
					tosBuildInfo.put(TOS_VERSION_NAME, parseValue(info));
					break;
				}
			}
			for (String info : allInfo) {
				if (info.contains(TOS_VERSION_NUMBER)) {
					tosBuildInfo.put(TOS_VERSION_NUMBER, parseValue(info));
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tosBuildInfo;
	}
	
	/**
	 * Returns the text after the first '='; null input, no '=', or nothing after it gives "", and
	 * "a=b=c" gives "b=c".
	 */
	private static String parseValue(String src) {
		String value = "";
		if (src == null) {
			return value;
		} else {
			int index = src.indexOf("=");
			if (index != -1 && src.length() > index + 1 ) {
				value = src.substring(index + 1);
			}
		}
		return value;
	}
}

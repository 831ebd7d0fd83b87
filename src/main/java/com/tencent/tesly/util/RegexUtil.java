package com.tencent.tesly.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	
	private final static String LOG_TAG = RegexUtil.class.getSimpleName();
	private static final String CHANNEL_DEFAULT = "common";
	
	/***
	 * 获取当前老师号码
	 * @param str
	 * @return
	 */
	public static String getTeacher(String str){
		if (str == null || "".equals(str)) {
			return "";
		}
		// 匹配6位及以上的连续数字
		Pattern p = Pattern.compile("[0-9]{6,}");
		Matcher m = p.matcher(str);
		String teacherStr = "";
		if (m.find()) {
			teacherStr = m.group();
		}
		return teacherStr;
	}
	
	/**
	 * 获取当前渠道号
	 * 
	 * @param str
	 * @return
	 */
	public static String getChannel(String str) {

		if (str == null || "".equals(str)) {
			return CHANNEL_DEFAULT;
		}

		// 例如 v1.0_qq ---> qq
		String channelStr = "";
		
		// Keeps what follows the first underscore and removes a trailing file separator, so
		// "v1.0_qq/" gives "qq". Input without an underscore gives "common".
		int splitSeparator = str.indexOf("_");
		if (splitSeparator == -1 || str.length() <= splitSeparator) {
			return CHANNEL_DEFAULT;
		}
		channelStr = str.substring(splitSeparator + 1);
		if (channelStr != null && channelStr.endsWith(File.separator)) {
			channelStr = channelStr.substring(0, channelStr.length() - File.separator.length());
		}
		return channelStr;
	}

}

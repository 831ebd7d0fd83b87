package com.tencent.tesly.util;

/**
 * 对URL的处理，一般后台传给客户端的URL包含了&amp;需要去掉
 * 
 */
public class UrlFilter {

	private static final String FILTER_TAG = "amp;";

	/**
	 * 过滤一般后台传给客户端的URL中字符串"&amp;"
	 * 
	 * @param origUrl
	 *            原url
	 * @return 过滤后的URL
	 */
	public static String getNaturalUrl(String origUrl) {
		// Null and empty input come back unchanged. Every "amp;" is removed, so "a=1&amp;b=2"
		// becomes "a=1&b=2".
		String targetUrl = origUrl;
		if (origUrl != null && !"".equals(origUrl)) {
			targetUrl = targetUrl.replaceAll(FILTER_TAG, "");
		}
		return targetUrl;
	}
}

package com.tencent.tesly.plugins.applog;

/**
 * 应用宝的日志收集: the downloader's logs are collected from its folder under the app's root
 * folder on the sd card, like any other app (see CommonAppLog).
 */
public class YybAppLog extends CommonAppLog {

	public YybAppLog(String src, String dest) {
		super(src, dest);
	}
}

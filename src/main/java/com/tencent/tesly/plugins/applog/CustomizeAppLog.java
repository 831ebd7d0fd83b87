/*
 * Uses the caller-supplied source path as given, without any base folder prepended.
 */
package com.tencent.tesly.plugins.applog;

/**
 * 自定app日志收集策略
 * 此收集策略，可以支持通过指定特定的全路径，来定制文件复制策略
 * APP开发者可以直接手动指定相应的文件路径。
 */
public class CustomizeAppLog extends BaseAppLog {
	public CustomizeAppLog(String src, String dest) {
		super(dest);
		mAppLogPath = src;
	}

	@Override
	public String add(boolean isCopyAndDel) {
		return super.add(isCopyAndDel);
	}
}

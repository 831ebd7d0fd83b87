package com.tencent.tesly.plugins.applog;

/**
 * App日志收集相关的工具类，提供对不同的App进行特定日志收集的功能。
 */
public class AppLogUtil {
	/**
	 * 为bug添加额外的日志
	 * @param packageName 包名
	 * @param src 自定义的日志路径
	 * @param dest bug路径
	 * @param isCopyAndDel 复制后是否删除过大的源文件
	 */
	public static String addExtraLog(String packageName, String src, String dest, boolean isCopyAndDel) {
		BaseAppLog al = AppLogStrategy.create(packageName, src, dest);
		return (al == null ? "" : al.add(isCopyAndDel));
	}
}

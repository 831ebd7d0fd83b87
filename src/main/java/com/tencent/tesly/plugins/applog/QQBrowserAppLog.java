/*
 * Collects from two places, the package folder as in CommonAppLog and a fixed extra folder, and
 * concatenates both results.
 */
package com.tencent.tesly.plugins.applog;

import android.os.Environment;

/**
 * QQ浏览器的日志收集
 */
public class QQBrowserAppLog extends CommonAppLog{

	/**
	 * 额外的一些空间上的日志路径
	 */
	private static final String extraLogPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/tesly/com.tencent.mtt/";
	public QQBrowserAppLog(String src, String dest) {
		super(src, dest);
	}

	
	@Override
	public String add(boolean isCopyAndDel) {
		//先拷贝沙盒中的日志
		String result = super.add(isCopyAndDel);
		
		//再拷贝额外路径中的日志
		return result + super.moveAppLog(extraLogPath, mDestPath, isCopyAndDel);
	}

}

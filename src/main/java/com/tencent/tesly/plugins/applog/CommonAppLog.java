/*
 * Collects logs from a folder named after the package under the app's root folder on the SD card.
 */
package com.tencent.tesly.plugins.applog;

import com.tencent.tesly.util.FileUtil;

import java.io.File;

/**
 * 通过指定相关包名，来对指定App的日志进行收集
 */
public class CommonAppLog extends BaseAppLog {
	public CommonAppLog(String src, String dest) {
		super(dest);
		// The trailing separator is trimmed later, when directory entries are recorded.
		mAppLogPath = FileUtil.getTeslyRootPathInSdcard() + File.separator + src + File.separator;
	}

	@Override
	public String add(boolean isCopyAndDel) {
		return super.add(isCopyAndDel);
	}
}

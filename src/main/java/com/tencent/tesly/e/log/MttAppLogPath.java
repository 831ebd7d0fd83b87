/*
 * Collects the package's default folder and then a second fixed directory on external storage,
 * concatenating both name lists into one result.
 */
package com.tencent.tesly.e.log;

import android.os.Environment;

public class MttAppLogPath extends DefaultAppLogPath {

	public MttAppLogPath(String appPackage, String logRootPath) {
		super(appPackage, logRootPath);
	}
	
	@Override
	public String getLogPath(boolean isClearLog) {
		String log = super.getLogPath(isClearLog);
		log += super.collectPath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/tesly/com.tencent.mtt/",logDir,isClearLog);
		return log;
	}
}

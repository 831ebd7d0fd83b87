/*
 * Collects from the package's own folder under getTeslyDir. The trailing separator is stripped
 * before relative names are built.
 */
package com.tencent.tesly.e.log;

import com.tencent.tesly.util.AppFileUtils;

import java.io.File;

public class DefaultAppLogPath extends AppLogPath {

	public DefaultAppLogPath(String appPackage, String logRootPath) {
		super(logRootPath);
		sourceDir = AppFileUtils.getTeslyDir() + File.separator + appPackage + File.separator;
	}
	
	@Override
	public String getLogPath(boolean isClearLog) {
		return super.getLogPath(isClearLog);
	}
}

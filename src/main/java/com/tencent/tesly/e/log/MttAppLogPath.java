package com.tencent.tesly.e.log;

public class MttAppLogPath extends DefaultAppLogPath {

	public MttAppLogPath(String appPackage, String logRootPath) {
		super(appPackage, logRootPath);
	}
	
	@Override
	public String getLogPath(boolean isClearLog) {
		String log = super.getLogPath(isClearLog);
		// A second fixed source; its entries are appended after those of the package directory.
		log += super.collectPath("/Android/data/tesly/com.tencent.mtt/",logDir,isClearLog);
		return log;
	}
}

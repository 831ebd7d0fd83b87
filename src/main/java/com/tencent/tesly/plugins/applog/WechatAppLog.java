/*
 * Collects from a path relative to the SD card root, with a lower size limit for deleting copied
 * sources.
 */
package com.tencent.tesly.plugins.applog;

import com.tencent.tesly.util.FileUtil;

import java.io.File;

/**
 * 微信的日志收集
 */
public class WechatAppLog extends BaseAppLog{
	public WechatAppLog(String src, String dest) {
		super(dest);
		
		// 2 * 1024 * 1024 = 2,097,152 bytes, overriding the 5 MB default.
		this.mMaxFileSizeLimit = 2 * 1024 * 1024;
		
		mAppLogPath = FileUtil.getSDcardPath() + File.separator + src;
	}

	@Override
	public String add(boolean isCopyAndDel) {
		return super.add(isCopyAndDel);
		
	}

}

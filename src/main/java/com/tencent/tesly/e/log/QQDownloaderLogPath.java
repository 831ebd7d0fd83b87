/*
 * Collects the default package folder plus a fixed log directory under the external storage root.
 * Its collectFile override deletes a successfully copied file whenever isClearLog is set, whatever
 * its size. This applies only when a source path is a single file, since directory walks never
 * call collectFile.
 */
package com.tencent.tesly.e.log;

import android.text.TextUtils;

import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.ScriptFileChecker;

import java.io.File;

public class QQDownloaderLogPath extends DefaultAppLogPath {

	private static final String TASSISTANT_LOG_DIR = AppFileUtils.getExternalStorageRoot() + File.separator + "tencent/tassistant/log";
	int attempts = 0;
	
	public QQDownloaderLogPath(String packageName, String logRootPath) {
		super(packageName, logRootPath);
	}
	
	@Override
	public String getLogPath(boolean isClearLog) {
		String log = super.getLogPath(isClearLog);
		log += super.collectPath(TASSISTANT_LOG_DIR, logDir, isClearLog);
		return log;
	}

    @Override
	protected String collectFile(File file, String logRootPath, boolean isClearLog) {
		StringBuilder sb = new StringBuilder();
		if(null == file || TextUtils.isEmpty(logRootPath)) {
			return sb.toString();
		}
		if(!ScriptFileChecker.isAllowedFile(file.getAbsolutePath())) {
			return sb.toString();
		}
		boolean brst = AppFileUtils.copyFile(file.getAbsolutePath(), logRootPath + File.separator + file.getName());
        sb.append(file.getName()).append(";");
		if(brst && isClearLog) {
			file.delete();
		}
		return sb.toString();
	}
}

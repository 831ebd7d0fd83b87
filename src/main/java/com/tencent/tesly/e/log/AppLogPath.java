/*
 * Base for app log collectors. A subclass sets sourceDir, and getLogPath copies that file or
 * directory tree into a tesly_my_app_log folder under the given root, then returns the collected
 * names joined by semicolons. A directory walk records names in the shared collectedNames buffer,
 * while a single file goes through the overridable collectFile. With isClearLog set, a source file
 * is deleted after a successful copy once it reaches maxFileSize.
 */
package com.tencent.tesly.e.log;

import android.text.TextUtils;

import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.ScriptFileChecker;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;

public class AppLogPath {
	protected static final String TAG = AppLogPath.class.getSimpleName();

	/**
	 * Deletion threshold in bytes: 5 × 1024 × 1024 = 5,242,880. Subclasses may lower it.
	 */
	protected long maxFileSize = 1024 * 1024 * 5;

	//目标文件夹，位于外部传入的logRootPath下
	protected String logDir = null;

	//源文件夹
	protected String sourceDir = null;
	/**
	 * Never cleared, so names from every directory walk on this instance keep accumulating.
	 */
	protected StringBuilder collectedNames = new StringBuilder();

	public AppLogPath(String logRootpath) {
		this.logDir = logRootpath + File.separator + "tesly_my_app_log";
		File dir = new File(logDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}

	public String getLogPath(boolean isClearLog) {
		return collectPath(sourceDir, logDir,isClearLog);
	}

	/**
	 * 这里的逻辑，如果传入的是文件，那么复制完成后只删除大于某个门限值的文件
	 */
	protected String collectPath(String appSourceLogPath, String logRootPath,boolean isClearLog) {
		StringBuilder builder = new StringBuilder();
		//源文件路径为空，直接返回
		if(TextUtils.isEmpty(appSourceLogPath)) {
			TeslyLog.errorLog(TAG, "appLogPath is empty, add extra log fail!");
			return builder.toString();
		}

		File appLogPathFile = new File(appSourceLogPath);
		if(!appLogPathFile.exists()) {
			TeslyLog.errorLog(TAG, "appLogPath file/path is empty not exist, add extra log fail!");
			return builder.toString();
		}

		//如果是路径，则递归所有子目录下的文件
		if(appLogPathFile.isDirectory()) {
			collectRecursive(appLogPathFile, logRootPath,isClearLog);
			builder.append(collectedNames.toString());
		} else if(appLogPathFile.isFile()) {
			builder.append(collectFile(appLogPathFile, logRootPath, isClearLog));
		}

		return builder.toString();
	}

	/**
	 * 扫描源路径中的文件，把文件复制到目标路径中
	 */
	private void collectRecursive(File source, String logRootPath, boolean isClearLog) {
		//路径为空，直接返回
		if(source == null ) {
			return ;
		}

		//判断是否是目录，如果是目录需要递归扫描
		if(source.isDirectory()) {
			File dir = new File(logRootPath);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			String[] names = source.list();
			if(null != names) {
				for(int i = 0; i < names.length; ++i) {
					// The destination mirrors the source tree: source child a/b.log is copied with
					// destination logDir/a/b.log.
					collectRecursive(new File(source, names[i]), logRootPath + File.separator + names[i], isClearLog);
				}
			}
		}
		
		//是否是允许拷贝的文件类型
		if(!ScriptFileChecker.isAllowedFile(source.getAbsolutePath())) {
			return ;
		}
		

		//复制文件
		boolean brst = AppFileUtils.copyFile(source.getAbsolutePath(), logRootPath);
		// Records the path relative to sourceDir with tesly_my_app_log as its prefix; e.g.
		// sourceDir /x/pkg/ and file /x/pkg/a/b.log give tesly_my_app_log/a/b.log.
		collectedNames.append(source.getAbsolutePath().replace(sourceDir.endsWith(File.separator) ? sourceDir.substring(0, sourceDir.length() - 1) : sourceDir, "tesly_my_app_log"));
		collectedNames.append(";");

		// Deletion needs all three: a successful copy, isClearLog, and a size at or above
		// maxFileSize.
		if(brst && isClearLog && isOverMaxSize(source)) {
			source.delete();
		}

	}

	protected String collectFile(File file, String logRootPath, boolean isClearLog) {
	    StringBuilder sb = new StringBuilder();
		if(null == file || TextUtils.isEmpty(logRootPath)) {
			return sb.toString();
		}
		if(!ScriptFileChecker.isAllowedFile(file.getAbsolutePath())) {
			return sb.toString();
		}
		// A single file keeps its own name in the root folder, and only that bare name is
		// returned.
		boolean brst = AppFileUtils.copyFile(file.getAbsolutePath(), logRootPath + File.separator + file.getName());
        sb.append(file.getName()).append(";");
		if(brst && isClearLog && isOverMaxSize(file)) {
			file.delete();
		}
		return sb.toString();
	}

	protected boolean isOverMaxSize(File file) {
		return ((null != file) && file.exists() && !file.isDirectory() && (file.length() >= maxFileSize));
	}
}

/*
 * Copies an app's log file or directory tree into a my_app_log folder inside a bug folder and
 * returns the copied names joined with ";". Subclasses only set mAppLogPath, and sometimes
 * mMaxFileSizeLimit, in their constructors; add then runs moveAppLog. A file source yields its
 * name, while a directory source is copied recursively and reports paths relative to my_app_log.
 * Optionally, source files at or above the size limit are deleted once copied.
 */
package com.tencent.tesly.plugins.applog;

import android.text.TextUtils;

import com.tencent.tesly.util.BlackListUtil;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.LogU;

import java.io.File;

/**
 * App日志基类
 */
public class BaseAppLog {
	protected static final String LOG_TAG = BaseAppLog.class.getSimpleName();

	// APP日志在bug中的存储目录前缀名
	protected static final String APP_LOG_PRE = "my_app_log";

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; files at or above this size qualify for deletion after
	 * copying.
	 */
	protected long mMaxFileSizeLimit = 5 * 1024 * 1024;

	// 标注压缩后需要放置的路径
	protected String mDestPath = null;
	// app日志的路径
	protected String mAppLogPath = null;
	/**
	 * Filled by moveAppLogDir across its recursion and read by moveAppLog once the walk ends.
	 */
	protected StringBuilder mAppLogResultPath = new StringBuilder();

	public BaseAppLog(String destPath) {
		// All copies land under <destPath>/my_app_log, which is created up front if missing.
		mDestPath = destPath + File.separator + APP_LOG_PRE;
		File file = new File(mDestPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 添加额外的日志
	 */
	public String add(boolean isCopyAndDel) {
		return moveAppLog(mAppLogPath, mDestPath, isCopyAndDel);
	}

	/**
	 * 复制APP下指定路径的文件或文件
	 * 
	 * @param appLogPath
	 *            App的日志路径
	 * @param destPath
	 *            用于存放目标日志所在的路径
	 */
	protected String moveAppLog(String appLogPath, // app的日志路径
			String destPath, // 目标文件所在的路径
			boolean isCopyAndDel) {

		StringBuilder result = new StringBuilder();
		// An empty or missing source yields "", with an error only in the log.
		if (TextUtils.isEmpty(appLogPath)) {
			LogU.e(LOG_TAG, "appLogPath is empty, add extra log fail!");
		} else {
			// 本地app日志源文件路径及其目标路径的文件
			File srcFile = new File(appLogPath);
			if (!srcFile.exists()) {
				LogU.e(LOG_TAG, "appLogPath file/path is empty not exist, add extra log fail!");
			} else {
				// 为一个目录
				if (srcFile.isDirectory()) {
					moveAppLogDir(srcFile, destPath, isCopyAndDel);
					// The recursive walk returns nothing, so the result is taken from the shared
					// builder.
					result.append(mAppLogResultPath.toString());
				}
				// 为一个文件
				else if (srcFile.isFile()) {
					// A single file reports just its name, such as "a.log;", not a path relative
					// to my_app_log.
					result.append(moveAppLogFile(srcFile, destPath, isCopyAndDel));
				}
			}
		}

		return result.toString();
	}

	/**
	 * 复制APP下指定路径的文件
	 * 
	 * @param srcFile
	 *            App的日志目录
	 * @param destPath
	 *            用于存放目标日志所在的路径
	 */
	protected String moveAppLogFolder(File srcFile, // 本地app日志路径的文件
			String destPath, // 目标文件所在的路径
			boolean isCopyAndDel) {
		StringBuilder result = new StringBuilder();
		if (srcFile != null && !TextUtils.isEmpty(destPath)) {
			// 遍历该目录下的文件
			File files[] = srcFile.listFiles();
			// Copies only the direct children of srcFile, without recursion; entries rejected by
			// BlackListUtil are skipped and not reported.
			for (File file : files) {
				if (file == null || !BlackListUtil.isFileValid(file.getAbsolutePath())) {
					continue;
				}

				boolean isSuccess = FileUtil.copy(file.getAbsolutePath(), destPath + File.separator
						+ file.getName());

				// 完成一次对目标文件的操作,之后需要记录下相关的存储名称
				result.append(file.getName());
				// The name is recorded even when the copy failed.
				result.append(";");

				if (isSuccess && isCopyAndDel) {
					if(isOverLength(file)){
						file.delete();
					}
				}
			}
		}

		return result.toString();
	}

	/**
	 * 复制APP下指定路径的文件夹，将其下的所有文件，全部复制到目的文件夹中的指定路径
	 * 
	 * @param src
	 *            源文件所在的路径
	 * @param dir
	 *            目标文件所在的路径
	 */
	private void moveAppLogDir(File src, String dir, boolean isCopyAndDel) {
		// Depth-first walk: child entries are processed before the entry itself, and dir is the
		// full target path of src, including its own name.
		if (src != null) {
			if (src.isDirectory()) {
				// 创建相关的目录
				File newDir = new File(dir);
				if (!newDir.exists()) {
					newDir.mkdirs();
				}

				// 深度优先遍历文件夹
				String fileList[] = src.list();
				for (int i = 0; fileList != null && i < fileList.length; i++) {
					moveAppLogDir(new File(src, fileList[i]), dir + File.separator + fileList[i],
							isCopyAndDel);
				}
			}
			// A rejected entry is neither copied nor reported, although its children were already
			// handled above.
			if (!BlackListUtil.isFileValid(src.getAbsolutePath())) {
				return;
			}

			// 完成一个对文件的复制付操作
			boolean isSuccess = FileUtil.copy(src.getAbsolutePath(), dir);

			// The trailing separator is trimmed so the prefix replacement below matches: for
			// example, mAppLogPath "/sd/app/" and file "/sd/app/a/b.log" give
			// "my_app_log/a/b.log".
			String shortSrcPath = mAppLogPath;
			if(shortSrcPath.endsWith(File.separator)){
				shortSrcPath = shortSrcPath.substring(0, shortSrcPath.length()-1);
			}
			String shortDirPath = src.getAbsolutePath().replace(shortSrcPath,
					APP_LOG_PRE);

			// 完成一次对文件夹中的文件的操作操作,之后需要记录下相关的存储名称
			mAppLogResultPath.append(shortDirPath);
			mAppLogResultPath.append(";");

			// Deletion happens only after a successful copy; isOverLength is false for
			// directories, so directories are never removed here.
			if (isSuccess && isCopyAndDel) {
				if(isOverLength(src)){
					src.delete();
				}
			}
		}
	}

	/**
	 * 复制APP下指定路径的文件
	 */
	protected String moveAppLogFile(File file, String destPath, boolean isCopyAndDel) {
		StringBuilder result = new StringBuilder();
		if (file != null && !TextUtils.isEmpty(destPath)) {
			// A rejected file returns "" and is neither copied nor recorded.
			if (!BlackListUtil.isFileValid(file.getAbsolutePath())) {
				return result.toString();
			}

			boolean isSuccess = FileUtil.copy(file.getAbsolutePath(), destPath + File.separator
					+ file.getName());

			// 完成一次对目标文件的操作,之后需要记录下相关的存储名称
			result.append(file.getName());
			result.append(";");

			if (isSuccess && isCopyAndDel) {
				if(isOverLength(file)){
					file.delete();
				}
			}
		}

		return result.toString();
	}

	/**
	 * Limit is inclusive: a file of exactly mMaxFileSizeLimit bytes counts as over length.
	 */
	protected boolean isOverLength(File file) {
		return file != null && file.exists() && !file.isDirectory()
				&& file.length() >= mMaxFileSizeLimit;
	}
}

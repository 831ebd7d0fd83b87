/*
 * Builds and manages storage paths for bug captures, audio and coverage output, and offers file
 * helpers to copy, move, read, write and prune files. getRootStorePath picks one usable root once
 * and caches it in the static basePath. getStorePath, getDefaultBugPath, getDefaultBugFile,
 * getAudioPath and reloadDb all build on that cached root. Capture file names come from the
 * current time, at second, millisecond or nanosecond precision, followed by an extension. Most IO
 * failures are logged, printed or returned as false instead of being thrown.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.database.table.Upload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil {
	private static final String rootPath = "bugly";
	private static final String AUDIO_PATH = "audio";
	private static final String LOG_TAG = FileUtil.class.getSimpleName();
	public static final String bugPath = "bug";
	/**
	 * Set by getRootStorePath on its first call and then returned unchanged for the rest of the
	 * process, so later changes in storage state do not affect it.
	 */
	private static String basePath = null;
	
	/**
	 * Separator that may follow the extension passed to getDefaultBugFile, which drops it and
	 * everything after it.
	 */
	public static final String EXT_INTERVAL = ";";
	/**
	 * Joins the bug id to the nanosecond timestamp in names built by getStoreBugFileByNano(path,
	 * bugId, ext).
	 */
	public static final String IMAGE_INTERVAL = "___";
	
	/*
	 * 获取精确到秒的时间
	 */
	public static String getRandomPath() {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe. The
		// result is a 14-digit string from year down to second, so two calls in the same second
		// return the same value.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		Date currentTime = new Date();
		String rand = format.format(currentTime);
		return rand;
	}
	
	/*
	 *  得到bug的地址 
	 */
	public static String getDefaultBugPath(Context context) {
		return getStorePath(context, bugPath);
	}
	
	/*
	 *  得到Default bug file 
	 */
	public static String getDefaultBugFile(Context context, String ext) {
		// Only the part before the first ';' is kept, so ".mp4;extra" becomes ".mp4".
		if(ext!=null && ext.indexOf(EXT_INTERVAL)!=-1) {
			ext = ext.substring(0, ext.indexOf(EXT_INTERVAL));
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		Date currentTime = new Date();
		String rand = format.format(currentTime);
		rand = rand + ext;
		// getStorePath creates the bug directory if needed, but the file itself is not created.
		// Two calls within one second give the same path.
		String filePath = getDefaultBugPath(context) + File.separator + rand;
		return filePath;
	}
	
	/*
	 * 得到根存储路径
	 * 
	 * 1、优先sdcard
	 * 2、其次，私有目录
	 */
	public static String getRootStorePath(Context context) {
		// The directory probing below runs only once per process, because its result is cached.
		if(basePath != null) {
			return basePath;
		}
		//保证路径一定可用，如果第一个路径无效，继续往下找
		basePath = context.getFilesDir().getPath() + File.separator + rootPath;
		
		// The app-private files dir is the default. When external storage is mounted, the
		// candidate roots below are tried in order, and the first one that exists after mkdirs is
		// used.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			String[] paths = {
					"/sdcard",
					"/mnt/sdcard",
					"/mnt/sdcard2", 
					"/mnt/ext_sdcard",
					"/storage/sdcard0",
					"/storage/sdcard1",
					"/mnt/sdcard/tencent",
					Environment.getExternalStorageDirectory().getAbsolutePath(),
			};
			// If no candidate works, the private default stays in basePath without being created
			// here. Later mkdirs calls in getStorePath create it together with its parents.
			for(int i=0; i < paths.length; i++) {
				String path = paths[i] + File.separator + rootPath;
				File file = new File(path);
				file.mkdirs();
				if (file.exists()) {
					basePath = path;
					break;
				}
			}
		} else {
			// The private root is created eagerly only in the unmounted branch.
			File file = new File(basePath);
			if(!file.exists()) {
				file.mkdirs();
			}
		}
		return basePath;
	}
	
	/**
	 * 获取SD卡路径，不可用时返回私有目录
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getSDcardPathNew(Context context) {
		// Probes like getRootStorePath but without the bugly subfolder and without caching, so
		// mkdirs runs on the candidates on every call.
		String fileDir = context.getFilesDir().getPath();
		if ("mounted".equals(Environment.getExternalStorageState())) {
			String[] paths = {
					"/sdcard",
					"/mnt/sdcard",
					"/mnt/sdcard2", 
					"/mnt/ext_sdcard",
					"/storage/sdcard0",
					"/storage/sdcard1",
					"/mnt/sdcard/tencent",
					Environment.getExternalStorageDirectory().getAbsolutePath(),
			};
			for(int i=0; i < paths.length; i++) {
				String path = paths[i];
				File file = new File(path);
				file.mkdirs();
				if (file.exists()) {
					fileDir = path;
					break;
				}
			}
		} else {
			File file = new File(fileDir);
			if(!file.exists()) {
				file.mkdirs();
			}
		}

		return fileDir;
	}
	
	public static String getPrivateFileDir(Context context) {
		String fileDir = null;
		fileDir = context.getFilesDir().getAbsolutePath();
		return fileDir;
	}
	
	/*
	 * 得到根存储路径下的文件存储路径，不存在时创建
	 */
	public static String getStorePath(Context context, String path) {
		// The absolute path is returned even when mkdirs fails. The outcome is only logged, so
		// callers cannot assume the directory exists.
		File file = new File(getRootStorePath(context) + File.separator + path);
		if (!file.exists()) {
			if (file.mkdirs()) {
				LogU.d(LOG_TAG, "path create success:" + file.getAbsolutePath());
			} else {
				LogU.d(LOG_TAG, "path create fail:" + file.getAbsolutePath());
			}
		}
		return file.getAbsolutePath();
	}
	
	/**
	 *  得到Store bug file
	 */
	public static String getStoreBugFile(String path,String ext) {
		// The caller's directory is neither checked nor created here.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		Date currentTime = new Date();
		String rand = format.format(currentTime);
		rand = rand + ext;
		String filePath = path + File.separator + rand;
		return filePath;
	}
	
	/**
	 *  得到Store bug file
	 *  带毫秒级时间戳
	 */
	public static String getStoreBugFileByMill(String path,String ext) {
		// Adds milliseconds to give a 17-digit stamp, so names collide only within the same
		// millisecond.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
		Date currentTime = new Date();
		String rand = format.format(currentTime);
		rand = rand + ext;
		String filePath = path + File.separator + rand;
		return filePath;
	}
	
	/**
	 *  得到Store bug file
	 */
	public static String getStoreBugFileByNano(String path,String ext) {
		// Names are unique only if TimeStampUtil.getNanoTime gives a different value on each call.
		String rand = TimeStampUtil.getNanoTime() + ext;
		String filePath = path + File.separator + rand;
		return filePath;
	}
	
	/**
	 * 得到Store bug file
	 */
	public static String getStoreBugFileByNano(String path, long bugId, String ext) {
		// With bugId 42 and ext ".png", the name has the form 42___<nanotime>.png, so the id can
		// be split off at IMAGE_INTERVAL.
		String rand = bugId + IMAGE_INTERVAL + TimeStampUtil.getNanoTime() + ext;
		String filePath = path + File.separator + rand;
		return filePath;
	}
	
	public static String getScreenshotPath() {
		/**  
		 * MIUI 截图目录在 DCIM/Screenshots，
		 * 其他系统在 Pictures/Screenshots
		 */  
		String type = Environment.DIRECTORY_PICTURES;
		// DeviceHelper.isMIUI chooses the base folder. The Screenshots folder is neither checked
		// nor created.
		if (DeviceHelper.isMIUI()) {
			type = Environment.DIRECTORY_DCIM;
		}
		File picDir = Environment.getExternalStoragePublicDirectory(type);
		File screenshotDir = new File(picDir, "Screenshots");

		LogUtils.d(screenshotDir.getAbsolutePath());
		return screenshotDir.getAbsolutePath();
	}
	
	public static boolean extractResource(InputStream resource,
			String destination, boolean update) {
		boolean result = true;

		if (resource == null || destination == null) {
			return false;
		}

		File dest = new File(destination);

		// An existing destination is left as it is and true is returned, unless update requests an
		// overwrite.
		if (dest.exists()) {
			if (!update) {
				return result;
			}
		} else {
			try {
				// The boolean from createNewFile is ignored. Only an IOException aborts.
				dest.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			bis = new BufferedInputStream(resource);
			bos = new BufferedOutputStream(new FileOutputStream(destination));

			byte[] buffer = new byte[1024 * 5];
			int length = 0;

			// Copies in 5 KB chunks until read reports the end of the stream. Closing the buffered
			// wrapper also closes the caller's stream.
			while ((length = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}

		} catch (IOException e) {
			result = false;
		} finally {
			// A failure while closing also makes the result false, even after a complete copy.
			try {
				if (bis != null)
					bis.close();

				if (bos != null)
					bos.close();
			} catch (IOException e) {
				result = false;
			}
		}

		return result;
	}
	
	public static void move(String oldPath, String newPath) {
		// A null or empty source is ignored. Otherwise the file keeps its own name under newPath.
		if (oldPath == null || oldPath.equals("")) {
			return;
		}
		File oldfile = new File(oldPath);
		String fileName = oldfile.getName();
		move(oldPath, newPath, fileName);
	}
	
	public static void move(String oldPath, String newPath, String fileName) {
		File oldfile = new File(oldPath);  
		File fnewpath = new File(newPath);
		
		if (!fnewpath.exists()) {
			// The target directory is created first, because renameTo cannot place a file into a
			// missing parent.
			fnewpath.mkdirs();
		}

		File fnew = new File(newPath + File.separator + fileName);  
		// renameTo can fail, for example across filesystems. A failure is only logged, and the
		// source stays where it was.
		boolean ret = oldfile.renameTo(fnew);
		if (!ret) {
			LogUtils.d("fail to rename file path: " + oldPath + " to: " + newPath + oldfile.getName());
		}
	}
	
	public static boolean copy(String oldPath, String newPath) {
		FileChannel in = null; 
		FileChannel out = null;
        try { 
            in = new FileInputStream(oldPath).getChannel(); 
            out = new FileOutputStream(newPath).getChannel();
            // transferFrom copies the whole source, from offset 0, in a single call.
            // FileOutputStream creates newPath or truncates it if it exists.
            out.transferFrom(in, 0, in.size()); 
            return true;
        } catch (IOException e) {
        	LogUtils.d("copy file failed");
        	return false;
        } catch (Exception e) {
        	LogUtils.d("copy file failed");
        	return false;
        } finally { 
            try {
            	in.close();
            	out.close(); 
            } catch (IOException e) {
            	LogUtils.d("close copy file failed");
            	return false;
            } catch (Exception e) {
            	LogUtils.d("copy file failed");
            	return false;
            }
        } 
	}
	/**
	 * copy文件，先用RootTools复制，失败时以普通方式复制
	 * @param source
	 * @param dest
	 * @param asRoot 是否以读写方式重新挂载
	 * @param preserveFileAttributes 是否保留属性
	 * @return boolean
	 */
	public static boolean copyFile(String source, String dest, boolean asRoot, boolean preserveFileAttributes) {
		// RootTools is tried first with the caller's remount and attribute flags. If it returns
		// false, the plain channel copy runs, and that copy ignores both flags.
		boolean ret = RootTools.copyFile(source, dest, asRoot, preserveFileAttributes);
		if (!ret) {
			ret = copy(source, dest);
		}
		
		return ret;
	}
	 
	public static void deleteOldFile(Context context, String ext, String file) {
		// Deletes every file with extension ext in the default bug directory except the path equal
		// to file, compared ignoring case. Nothing is deleted when file is null.
		if(file != null) {
			List<String> files = FileUtils.getInstance().getFilePathByExt(getDefaultBugPath(context), ext);
			
			int count = files.size();
			for (int i = 0; i < count; i++) {
				String fileChild = files.get(i);
				if (!file.equalsIgnoreCase(fileChild)) {
					FileUtils.getInstance().deleteFile(new File(fileChild));
				}
			}
		}
	}
	
	public static void deleteOldFile(Context context, String ext, String file, String filter) {
		if(file != null) {
			List<String> files = FileUtils.getInstance().getFilePathByExt(getDefaultBugPath(context), ext);
			
			int count = files.size();
			for (int i = 0; i < count; i++) {
				String fileChild = files.get(i);
				// Same pruning as above, except that any path containing filter is also kept.
				if (!file.equalsIgnoreCase(fileChild) && !fileChild.contains(filter)) {
					FileUtils.getInstance().deleteFile(new File(fileChild));
				}
			}
		}
	}
	
	public static void writeTextFile(String fileName, String content) {
		if(fileName == null || content == null) {
			return;
		}

		try {
			// FileWriter replaces any existing file content, writing in the platform default
			// charset.
			FileWriter output = new FileWriter(fileName);
			try {
				output.write(content);
				output.flush();
			} finally {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String readTextFile(String fileName) {
		StringBuilder sb = new StringBuilder();
		File file = new File(fileName);
		
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
			    String tempString = null;
			    // Every line gets a trailing "\n", including the last, so callers trim before
			    // comparing. A missing file or read error gives the text gathered so far, which
			    // may be empty but is never null.
			    while ((tempString = reader.readLine()) != null) {
			        sb.append(tempString + "\n");
			    }
			    reader.close();
			} catch (IOException e) {
			    e.printStackTrace();
			} finally {
			    if (reader != null) {
			        try {
			            reader.close();
			        } catch (IOException e1) {
			        }
			    }
			}
		} else {
			Log.d(LOG_TAG, "File is not exist:" + fileName);
		}
		
		return sb.toString();
	}
	
	public static long getFileSize(String path) {
		long size = 0;
		try {
			File f = new File(path);
			// File.length returns 0 for a missing file, so a result of 0 means the file is either
			// empty or absent.
			size = f.length();
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
		}
		
		return size;
	}
	
	public static String cutThePath(String path) {
		if (path == null || path.equals("")) {
			return path;
		}
		// Keeps everything from the first "bugly" onward and puts it under /sdcard/, so
		// /storage/sdcard0/bugly/bug/x becomes /sdcard/bugly/bug/x.
		return "/sdcard/" + path.substring(path.indexOf(("bugly")));
	}

	public static String findTheNewestFile(File[] files) {
		List<Long> fileNmaes = new ArrayList<Long>();
		Long newestFile = new Long(0);
		if (files != null) {
			for (File file : files) {
				// ".log" is removed from each matching name and the rest is parsed as a number, so
				// the newest file is the one with the largest number. If no names match, the
				// result is "0.log".
				if (file.getName().contains(".log")) {
					String name = file.getName().replace(".log", "");
					fileNmaes.add(Long.parseLong(name));
				}
			}
		}
		for (int i = 0; i < fileNmaes.size(); i++) {
			if (newestFile < fileNmaes.get(i)) {
				newestFile = fileNmaes.get(i);
			}
		}
		return newestFile.toString() + ".log";
	}
	
	public static boolean hasExtFiles(String rootPath,String ext) {
		List<String> files = FileUtils.getInstance().getFilePathByExt(rootPath,ext);
		if(files == null || files.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public static List<String> getDirs(String parentPath) {
		List<String> paths = new ArrayList<String>();

		File file = new File(parentPath);
		// listFiles returns null for a missing path or a non-directory, which gives an empty list.
		// Only immediate subdirectories are collected.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		return paths; 
	}
	
	public static String getFilePathFromURI(Context context, Uri contentUri) 
	{ 
		if(contentUri == null) {
			LogU.e(LOG_TAG, "contentUri is null");
			return null;
		}
		
		String stringUri = null; 
		
		Cursor c = null; 
		try { 
			String[] filePathColumn = { MediaStore.Images.Media.DATA}; 
			// Reads the MediaStore DATA column from the content provider. Any failure, including a
			// null or empty cursor, falls back to the URI's own path.
			c = context.getContentResolver().query(contentUri, filePathColumn, null, null, null); 
			int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
			
			c.moveToFirst(); 
			
			stringUri = c.getString(columnIndex); 
		} catch (Exception e) {
			LogUtils.d(Log.getStackTraceString(e));
			stringUri = contentUri.getPath();
		} finally{
			if (c != null) { 
				c.close(); 
			} 
		}
		
		return stringUri; 
	} 
	
	public static void reloadDb(Context context) {
		// Rebuilds the Upload table from the folders under the root store path. All rows are
		// deleted first, then one row is saved per subdirectory, titled bug_0, bug_1 and so on in
		// listing order, with processing false and the upload-failed result text. A DbException
		// stops the loop, and rows already saved stay.
		List<String> paths = getDirs(getRootStorePath(context));
		DbUtils db = DbUtils.create(context);
		try {
			db.deleteAll(Upload.class);
			int size = paths.size();
			for (int i = 0; i < size; i++) {
				Upload upload = new Upload();
				upload.setTitle("bug_" + i);
				upload.setFilePath(paths.get(i));
				upload.setResult("上传失败");
				upload.setUsername(SettingUtil.getLoginUsername(context));
				upload.setProcessing(false);
				upload.setCreateDate(new Date());
				db.save(upload);
			}
		} catch (DbException e) {
			LogUtils.e(Log.getStackTraceString(e));
		}
	}
	
	public static boolean isFileExist(String filename) {
		File f = new File(filename);
		return f.exists();
	}
	
	public static String getCoverageResultPath() {
		String rootPath = null;

		String sdCard = getSDcardPath();
		if (sdCard == null) {
			return null;
		}
		
		// Avoids a doubled separator: both "/sdcard/" and "/sdcard" give "/sdcard/coverage".
		rootPath = sdCard + (sdCard.endsWith(File.separator) ? "coverage" : File.separator + "coverage");
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		} else if (!file.isDirectory()) {
			file.delete();
			file.mkdirs();
		}

		return rootPath;
	}

	
	/**
	 * 获取SD卡路径
	 * 
	 * @return
	 */
	public static String getSDcardPath() {
		String path;
		String state = Environment.getExternalStorageState();

		// Unlike getSDcardPathNew, nothing is probed here, and the fallback is the literal
		// "/sdcard", never the private dir.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path = "/sdcard";
		}

		return path;
	}
	
	
	public static String getTeslyRootPathInSdcard() {
		return getSDcardPath() + File.separator + "tesly";
	}
	
	/**
	 * 获取文件的所有行，并且去掉每行的前后空格
	 * @param path
	 * @return
	 */

	public static ArrayList<String> getFileLine(String path) {
		// Keeps every line, trimmed.
		return getFileLine(path,null);
	}
	
	/**
	 * @param path String
	 * @param ignore String
	 * @return ArrayList<String>
	 * 遍历输出文本的每一行 , 跳过包含 ignore 字符串的行
	 */
	public static ArrayList<String> getFileLine(String path, String ignore) {
		ArrayList<String> list = new ArrayList<String>();
		File file = new File(path);
		if(!file.exists()) {
			LogUtils.e("文件不存在:"+path);
			return list;
		}
		BufferedReader  br = null;
		try {
			br = new BufferedReader(new FileReader(file));

			String line;

			while ((line = br.readLine()) != null) {
				// Lines are checked against ignore before they are trimmed. A missing file gives
				// an empty list, and a read error gives the lines read so far.
				if (ignore!=null&&line.contains(ignore)) {
					continue;
				}
				list.add(line.trim());
			}
			
		}
		catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e2) {
				}
			}
		}

		return list;
	}
	
	/**
	 * 获取debug环境文件路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getDebugEnvFilePath(Context context) {
		// Both debug env files live in the private files dir, and IPUtil reads them through
		// readTextFile.
		return getPrivateFileDir(context) + File.separator + "debug_env.txt";
	}
	
	/**
	 * API debug test or release
	 * @param context
	 * @return
	 */
	public static String getDebugApiEnvFilePath(Context context) {
		return getPrivateFileDir(context) + File.separator + "debug_env_api.txt";
	}
	
	public static String getAudioPath(Context context) {
		// Built on the cached root and created with its parents if missing. The path is returned
		// even if creation fails.
		String path = getRootStorePath(context) + File.separator + AUDIO_PATH;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
}

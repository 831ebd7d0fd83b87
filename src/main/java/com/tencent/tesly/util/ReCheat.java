/*
 * Keeps a hidden file of user IDs directly under the SD card path from FileUtil so that several
 * accounts used on one device can be detected. createReCheatFile writes a single ID into it, and
 * getLocalReCheatFileContent reads its lines back, or null when there is no file. isUserCheat
 * takes that list and the current ID, and may add the ID and rewrite the file. Each of these
 * resolves the folder through initReCheatPath first.
 */
package com.tencent.tesly.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ReCheat {
	
	public static String RECHEAT_FOLDER = "20150432160359";
	public static String RECHEAT_DIR = File.separator + RECHEAT_FOLDER;

	public static String RECHEAT_FILE_NAME = ".system.zip";

	/**
	 * The file path is the SD card path plus the separator and RECHEAT_FILE_NAME, so a path of /x
	 * gives /x/.system.zip. Nothing is written when initReCheatPath returns null.
	 */
	public static void createReCheatFile(Context context, String userId) {
		String sdCardPath = FileUtil.getSDcardPathNew(context);
		String reCheatPath = initReCheatPath(sdCardPath);
		if (reCheatPath != null) {
			File localUserIdFile = new File(reCheatPath + File.separator
					+ RECHEAT_FILE_NAME);
			if (!localUserIdFile.exists()) {
				try {
					localUserIdFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			FileUtil.writeTextFile(localUserIdFile.getAbsolutePath(), userId
					+ "\n");
		}
		return;
	}

	/**
	 * Returns null both when the folder is unusable and when the file does not exist yet.
	 */
	public static ArrayList<String> getLocalReCheatFileContent(Context context) {
		ArrayList<String> userIdList = null;
		String sdCardPath = FileUtil.getSDcardPathNew(context);
		String reCheatPath = initReCheatPath(sdCardPath);
		if (reCheatPath != null) {
			File localUserIdFileDir = new File(reCheatPath);
			File localUserIdFile = new File(localUserIdFileDir + File.separator
					+ RECHEAT_FILE_NAME);
			if (localUserIdFile.exists()) {
				userIdList = FileUtil.getFileLine(
						localUserIdFile.getAbsolutePath(), null);
			}
		}
		return userIdList;
	}
	
	/**
	 * Returns the given path unchanged if it is a directory or did not exist; a missing directory
	 * is created first, and the result of mkdirs is not checked. It returns null only when the
	 * path exists as a plain file.
	 */
	public static String initReCheatPath(String sdCardPath) {
		String reCheatPath = sdCardPath;
		File localUserIdFileDir = new File(reCheatPath);
		if(!localUserIdFileDir.exists() || (localUserIdFileDir.exists() && !localUserIdFileDir.isDirectory())) {
			if(!localUserIdFileDir.exists()) {
				localUserIdFileDir.mkdirs();
			}else if(localUserIdFileDir.exists() && !localUserIdFileDir.isDirectory()) {
				return null;
			} 
		}
		return reCheatPath;
	}
	
	/**
	 * Any ID in the list that is on the whitelist gives false. A list with two or more IDs that
	 * lacks the current one gives true. With zero or one stored IDs, the current ID is added to
	 * the caller's list and the whole list is written back, one ID per line. Example: with [a],
	 * user b makes the file "a\nb\n" and gets false; a later user c finds two IDs and gets true.
	 */
	public static boolean isUserCheat(Context context ,ArrayList<String> list, String userId) {
		if(list == null || userId == null) {
			return false;
		}
		
		for(String uid : list) {
			if(ApkUtil.checkInWhiteNameList(uid)) {
				return false;
			}
		}
		
		if(list.size() > 1 && !list.contains(userId)) {
			return true;
		}
		if(!list.contains(userId)) {
			String sdCardPath = FileUtil.getSDcardPathNew(context);
			String reCheatPath = initReCheatPath(sdCardPath);
			reCheatPath = reCheatPath + File.separator
					+ RECHEAT_FILE_NAME;
			list.add(userId);
			String buildString = "";
			for(String uid : list) {
				buildString += uid + "\n";
			}
			FileUtil.writeTextFile(reCheatPath, buildString);
		}
		return false;
	}

}

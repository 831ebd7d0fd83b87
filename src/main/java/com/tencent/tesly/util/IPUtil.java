/*
 * Reads server settings from small text files, always through FileUtil.readTextFile. The host
 * comes from the first line of a fixed config file on external storage, and "server.example" is
 * the fallback when that file is missing or blank. Debug environment values come from the two
 * private debug env files named by FileUtil. readTextFile ends every line with a newline, so
 * values are trimmed before use or comparison. A debug flag is true whenever its file holds
 * anything other than empty text or the release host.
 */
package com.tencent.tesly.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.tesly.BuglyApplication;

import java.io.File;

public class IPUtil {
	private static final String LOG_TAG = IPUtil.class.getSimpleName();
	private static final String CONFIG_PATH = "/sdcard/ConfigIP.txt";
	
	public static String getIpFromConfigFile() {
		File fp = new File(CONFIG_PATH);
		if (!fp.exists()) {  
			Log.d(LOG_TAG, "devuser, 配置文件不存在：" + CONFIG_PATH);
			return "server.example";
		}
		String configJson = FileUtil.readTextFile(CONFIG_PATH);
		if(configJson==null||configJson.replaceAll("\n", "").trim().equals("")){
			Log.d(LOG_TAG, "devuser, get config ip fail! Set ip to server.example");
			return "server.example";
		}

		String[] ip = configJson.split("\n");
		if(ip.length<1){
			return "server.example";
		}
		return ip[0];
	}
	
	public static boolean getIsDebugEnv() {
		String env = FileUtil.readTextFile(FileUtil.getDebugEnvFilePath(BuglyApplication.appContext));
		// readTextFile appends a newline to every line, so compare the trimmed content
		if(TextUtils.isEmpty(env) || env.trim().equals("server.example")) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean getIsDebugEnvApi() {

		String env = FileUtil.readTextFile(FileUtil.getDebugApiEnvFilePath(BuglyApplication.appContext));
		if(TextUtils.isEmpty(env) || env.trim().equals("api.server.example")) {
			return false;
		} else {
			return true;
		}
	
	}
	
	public static String getDebugEnv() {
		String env = FileUtil.readTextFile(FileUtil.getDebugEnvFilePath(BuglyApplication.appContext));
		if(env != null) {
			env = env.trim();
		}
		return env;
	}
	
	public static String getDebugApiEnv() {

		String env = FileUtil.readTextFile(FileUtil.getDebugApiEnvFilePath(BuglyApplication.appContext));
		if(env != null) {
			env = env.trim();
		}
		return env;
	
	}
}

/*
 * Gathers diagnostic material on an Android device: it captures the current activity's window as a
 * JPEG, dumps logcat to a file, detects root access, formats byte and frequency values as short
 * strings, and checks whether the app holds a permission. File paths come from FileUtils, and
 * every failure is logged through log() instead of being thrown. The logcat dump goes through
 * exec(), which in turn calls isRooted(), so each dump spawns a separate su probe first.
 */
package com.tencent.bugly.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.DecimalFormat;

public class Utils {
	
	/**
	 * Lazily created shared instance, cleared again by destroy().
	 */
	private static Utils utils = null;
	private static String TAG = "Utils";
	
	/**
	 * Creates the instance on first use and returns the same one until destroy() runs.
	 */
	public static Utils getInstance(){
		if(utils == null)
			utils = new Utils();
		return utils;
	}
	
	/**
	 * Drops the shared instance so that the next getInstance() call builds a new one.
	 */
	public void destroy(){
		utils = null;
	}

	/**
	 * Returns the path chosen by FileUtils whether or not the image was actually written, so
	 * callers cannot treat the result as proof that the file exists.
	 */
	public String takeScreenShot(Activity activity){
        //图片储存路径
    	String imagePath = FileUtils.getInstance().getStorePicFile(activity);
		//View是你需要截图的View    

        View view  = activity.getWindow().getDecorView();   
        view.setDrawingCacheEnabled(true);    
        view.buildDrawingCache();    
        // The decor view covers the whole window, so the bitmap includes the status and title
        // areas drawn inside it.
        Bitmap b = view.getDrawingCache();         
        if(b != null){    
			File file = new File(imagePath);
		    FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);
				// A quality of 100 gives the largest, least compressed JPEG.
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);	            	
				fos.flush();    
			} catch (FileNotFoundException e) {
				getInstance().log(TAG, e);
			} catch (IOException e1) {
				getInstance().log(TAG, e1);
			} catch (Exception e2) {
				getInstance().log(TAG, e2);
			} finally {
				if(fos != null){
					try {
						fos.close();
						// The bitmap is recycled only when the stream was opened, because this
						// call sits inside the fos null check.
						b.recycle();
					} catch (IOException e) {
						getInstance().log(TAG, e);
					} catch (Exception e1) {
						getInstance().log(TAG, e1);
					}

				}

		        //销毁缓存信息    
		        view.destroyDrawingCache();    
		        view.setDrawingCacheEnabled(false);
			}

       }  
	        
        return imagePath;
	}
	
	/**
	 * Tries three ways to fill the log file and returns its path regardless of the outcome: read
	 * logcat's output and copy it line by line, then redirect via exec(), then redirect through a
	 * plain shell.
	 */
	public String seekLogcat(Context context){
        String file = FileUtils.getInstance().getStoreLogFile(context);
		Process process =  null;
		BufferedReader inputReader = null;
		FileWriter fileWriter = null;
		try{
			// The -d flag makes logcat print the buffer and exit, so the read loop below ends at
			// end of stream instead of blocking.
			process = exec("logcat -v time -d");
			inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
			fileWriter = new FileWriter(file);
			String line = null;
			while((line = inputReader.readLine()) != null){
				fileWriter.write(line);
				fileWriter.write("\n");
			}
			fileWriter.flush();
		}catch (IOException e) {
			getInstance().log(TAG, e);
		}catch (Exception e1) {
			getInstance().log(TAG, e1);
		}finally {
			try {
				if(inputReader != null)
					inputReader.close();
				if(fileWriter != null)
					fileWriter.close();
				if(process != null)
					process.destroy();
			} catch (IOException e) {
				getInstance().log(TAG, e);
			} catch (Exception e) {
				getInstance().log(TAG, e);
			}
		}

        // A file under 1000 bytes is treated as a failed dump, which triggers the next method.
        if(!FileUtils.getInstance().exists(file) || FileUtils.getInstance().size(file) < 1000){
	        try {
	        	process = exec("logcat -v time -d > " + file);
	        	process.waitFor();
			} catch (IOException e) {
				getInstance().log(TAG, e);
			} catch (Exception e) {
				getInstance().log(TAG, e);
			} finally{
				if(process != null)
					process.destroy();
			}
        }
        
        if(!FileUtils.getInstance().exists(file) || FileUtils.getInstance().size(file) < 1000){
			PrintStream stdin = null;
			try {
				// Feeding the command to sh on stdin lets the shell, not Runtime.exec, interpret
				// the > redirection.
				process = Runtime.getRuntime().exec("/system/bin/sh");
				try {
					stdin = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8192));
					stdin.println("logcat -v time -d > " + file);
					stdin.flush();
				} finally {
					if (stdin != null)
						stdin.close();
				}
				process.waitFor();
			} catch (IOException e) {
				getInstance().log(TAG, e);
			} catch (Exception e) {
				getInstance().log(TAG, e);
			} finally{
				if(process != null)
					process.destroy();
			}
        }

		return file;
	}
	
	/**
	 * When su is available, the command is written to the su shell's stdin and stdin is closed, so
	 * the returned process runs it with root and then exits; otherwise the command runs directly
	 * as the app.
	 */
	public Process exec(String cmd) throws IOException{
		Process process = null;
		if(isRooted()){
			process = Runtime.getRuntime().exec("su");
            PrintStream stdin = null;
            try {
            	stdin = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8192));
            	stdin.println(cmd);
                stdin.flush();
            } finally{
            	if(stdin != null)
            		stdin.close();
            }
		}else{
			process = Runtime.getRuntime().exec(cmd);
		}
		return process;
	}

	/**
	 * Starts su, sends an echo followed by exit, and reports root only when su exits with status
	 * 0; any exception, including a missing su binary, yields false.
	 */
	public boolean isRooted(){
		boolean rooted = false;
		Process process = null;
		java.io.DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");

			os = new DataOutputStream(process.getOutputStream());

            os.writeBytes("echo hello\n");
            os.writeBytes("exit\n"); 
            os.flush();
			process.waitFor();
			if(process.exitValue() == 0)
				rooted = true;
		} catch (IOException e) {
			getInstance().log(TAG, e);
		} catch (InterruptedException e) {
			getInstance().log(TAG, e);
		} catch (Exception e) {
			getInstance().log(TAG, e);
		} finally {
			try {
				if(os != null)
					os.close();
			} catch (IOException e) {
				getInstance().log(TAG, e);
			}
			if(process != null)
				process.destroy();
		}
		return rooted;
	}
	
	/**
	 * Uses decimal steps of 1000, not 1024: for example, 1500000 becomes 1500.0 after the first
	 * step, then 1.5, so the result is "1.5MB"; 999 gives "999.0B".
	 */
	public String formatSize(long size){ 
		String type = "B";
		float newsize = size;
		if(size >= 1000){
			type = "KB";
			newsize = size / 1000f;
			if(newsize >= 1000){
				type = "MB";
				newsize = newsize / 1000;
			}
			// Each check runs after the previous division, so a value can climb several units in
			// one call.
			if(newsize >= 1000){
				type = "GB";
				newsize = newsize / 1000;
			}
		}
		DecimalFormat decf = new DecimalFormat("#0.0");
		StringBuilder siezString = new StringBuilder(decf.format(newsize));
		if(type != null)
			siezString.append(type);
		return siezString.toString(); 
	}
	
	/**
	 * Treats the input as kilohertz: 2400000 divides to 2400.0, then 2.4, giving "2.4GHz".
	 */
	public String formatCpuSize(long size){ 
		String type = "KHz";
		float newsize = size;
		if(size >= 1000){
			type = "MHz";
			newsize = size / 1000f;
			if(newsize >= 1000){
				type = "GHz";
				newsize = newsize / 1000;
			}
			if(newsize >= 1000){
				type = "THz";
				newsize = newsize / 1000;
			}
		}
		DecimalFormat decf = new DecimalFormat("#0.0");
		StringBuilder siezString = new StringBuilder(decf.format(newsize));
		if(type != null)
			siezString.append(type);
		return siezString.toString(); 
	}
	
	/**
	 * Checks the permission for this app's own package and returns false when the lookup throws.
	 */
	public boolean checkPermission(Context context, String permission){
		boolean result = false; 
		try { 
		   PackageManager localPackageManager = context.getPackageManager(); 
		   result = localPackageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED; 
		} catch (Exception e) { 
			getInstance().log(TAG, e);
		} 
		return result;
	}

	/**
	 * Logs at error level with the full stack trace as the message.
	 */
	public void log(String tag, Exception e){
		Log.e(tag, Log.getStackTraceString(e));
	}
	
	public void log(String tag, String log){
		Log.e(tag, log);
	}
}

/*
 * Wraps one task's details so callers read the same getters whether the data came from a server
 * response or from a database row. Each constructor copies the scalar fields from its source and
 * builds three full lists: image URLs, APK URLs and test files. The response path puts
 * Constant.FILE_SERVER_ROOT in front of each relative path and leaves a list empty when its source
 * is null. The database path splits the stored semicolon-joined strings as they are and leaves a
 * list null when its string is null. The class has no setters.
 */
package com.tencent.tesly.util;

import android.util.Log;

import com.tencent.tesly.Constant;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.database.table.TaskInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 统一封装任务详情数据，可来自服务器返回或数据库
 * 
 * */
public class TaskDetailData {
	
	private static String LOG_TAG = TaskDetailData.class.getName(); //日志打印标签

	/**
	 * Set only by the response constructor; it stays null when the object is built from a
	 * TaskInfo.
	 */
	private TaskAllInfoRespose taskAllInfoRespose = null; //从服务器获取的数据
	/**
	 * Raw relative APK paths from the response. The TaskInfo constructor never sets this field, so
	 * getApkURL returns null for database-sourced data.
	 */
	private List<String> apkURL = null;
	private List<String> apkAllURL = null;
	private List<String> iamgeURL = null;
	private List<String> iamgeAllURL = null;
	private List<String> test_file = null;
	private List<String> test_file_all = null;
    /**
     * Set only by the TaskInfo constructor.
     */
    private TaskInfo taskInfo = null; //从数据库中读取出的数据

    private String testApkName  = null;
    private String targetApkName = null;
    private String testType = null;
    private String startActivityName  = null;
    private ArrayList<String> icon_url = null;
    private String task_url = null;
    private String version =  null;
    private String build_time =  null;
    private String testCaseClassName = null;
    private String task_type = null;
    private String test_build_time = null;
    private String download = null;
    private String coverage = null;

    
    public TaskDetailData(TaskAllInfoRespose taskAllInfoRespose){
    	this.taskAllInfoRespose = taskAllInfoRespose;
    	// The response and its getTaskAllInfo() result must be non-null, because every assignment
    	// below dereferences both.
    	apkURL = this.taskAllInfoRespose.getTaskAllInfo().getApkURL();
    	iamgeURL = this.taskAllInfoRespose.getTaskAllInfo().getImageURL();
    	test_file = this.taskAllInfoRespose.getTaskAllInfo().getTest_file();
    	// testType and task_type both come from getTask_type, so getTestType and getTask_type
    	// return the same value.
    	testType = this.taskAllInfoRespose.getTask_type();
        testApkName  = this.taskAllInfoRespose.getTaskAllInfo().getTestApkName();
        targetApkName = this.taskAllInfoRespose.getTaskAllInfo().getTargetApkName();
        startActivityName  = this.taskAllInfoRespose.getTaskAllInfo().getStartActivityName();
        task_url = this.taskAllInfoRespose.getTaskAllInfo().getTask_url();
        version =  this.taskAllInfoRespose.getTaskAllInfo().getVersion();
        build_time =  this.taskAllInfoRespose.getTaskAllInfo().getBuild_time();
        testCaseClassName = this.taskAllInfoRespose.getTaskAllInfo().getTestCaseClassName();
        task_type = this.taskAllInfoRespose.getTask_type();
        test_build_time = this.taskAllInfoRespose.getTaskAllInfo().getTest_build_time();
        download = this.taskAllInfoRespose.getTaskAllInfo().getDownload();
        coverage = this.taskAllInfoRespose.getTaskAllInfo().getCoverage();
        
        // The three lists are created before the null checks, so on this path they are never null,
        // only possibly empty.
        test_file_all = new ArrayList<String>();
        iamgeAllURL = new ArrayList<String>();
        apkAllURL = new ArrayList<String>();
    	if (test_file != null) {
    		if (test_file.isEmpty()) {
                Log.d(LOG_TAG, "test_file is null");
            } else {
            	Iterator<String> iteratorTestFile = test_file.iterator();
            	String temp_file = null;
                while (iteratorTestFile.hasNext()) {    
                	temp_file = iteratorTestFile.next();
                	// The root is joined to the path with no separator added between them: a path
                	// "case/a.txt" becomes FILE_SERVER_ROOT + "case/a.txt".
                	test_file_all.add(Constant.FILE_SERVER_ROOT + temp_file);
                }
            }
    	}
    	if (iamgeURL != null) {
    		if (iamgeURL.isEmpty()) {
                Log.d(LOG_TAG, "iamgeURL is null");
            } else {
            	Iterator<String> iteratorImage = iamgeURL.iterator();
            	String temp_file = null;
                while (iteratorImage.hasNext()) {    
                	temp_file = iteratorImage.next();
                	iamgeAllURL.add(Constant.FILE_SERVER_ROOT + temp_file);
                }
            }
    	}
    	if (apkURL != null) {
    		if (apkURL.isEmpty()) {
                Log.d(LOG_TAG, "apkURL is null");
            } else {
            	Iterator<String> iteratorApk = apkURL.iterator();
            	String temp_file = null;
                while (iteratorApk.hasNext()) {
                	temp_file = iteratorApk.next();
                	apkAllURL.add(Constant.FILE_SERVER_ROOT + temp_file);
                }
            }
    	}
    	
    }
    
    public TaskDetailData(TaskInfo taskInfo){
    	this.taskInfo = taskInfo;
 
    	// As in the other constructor, the task type fills both testType and task_type.
    	testType = this.taskInfo.getTask_type();
        testApkName  = this.taskInfo.getTestApkName();
        targetApkName = this.taskInfo.getTargetApkName();
        startActivityName  = this.taskInfo.getStartActivityName();
        icon_url = this.taskInfo.getIcon_url();
        task_url = this.taskInfo.getTask_url();
        version = this.taskInfo.getVersion();
        build_time =  this.taskInfo.getBuild_time();
        testCaseClassName = this.taskInfo.getTestCaseClassName();
        task_type = this.taskInfo.getTask_type();
        test_build_time = this.taskInfo.getTest_build_time();
        download = this.taskInfo.getDownload();
        coverage = this.taskInfo.getCoverage();
        
        // If either the image string or the APK string is null, both lists become null, even when
        // the other string has a value.
        if (this.taskInfo.getImageURL() == null || this.taskInfo.getApkURL() == null) {
			iamgeAllURL = null;
			apkAllURL = null;
		}else {
			iamgeAllURL = new ArrayList<String>();
			// Stored values are used as they are, with no root prefix. For example, "x.png;y.png"
			// gives two entries, and "x.png;" gives one, because String.split drops trailing empty
			// pieces.
			String[] arrayImageURL = this.taskInfo.getImageURL().split(";");
	        for(int i = 0 ; i < arrayImageURL.length ; i++){
	        	iamgeAllURL.add(arrayImageURL[i]);
	        }
	        apkAllURL = new ArrayList<String>();
	        String[] arrayApkURL = this.taskInfo.getApkURL().split(";");
	        for(int i = 0 ; i < arrayApkURL.length ; i++){
	        	apkAllURL.add(arrayApkURL[i]);
	        }  
		} 
        
        // The test-file list is independent of the two URL lists: it is null only when its own
        // string is null.
        if (this.taskInfo.getTest_file() == null) {
			test_file_all = null;
		} else {
			test_file_all = new ArrayList<String>();
			String[] testFile = this.taskInfo.getTest_file().split(";");
	        for(int i = 0 ; i < testFile.length ; i++){
	        	test_file_all.add(testFile[i]);
	        }  
		}
    }

	public String getCoverage() {
		return coverage;
	}

	public String getDownload() {
		return download;
	}

	public String getStartActivityName() {
		return startActivityName;
	}

	public List<String> getApkURL() {
		return apkURL;
	}

	public List<String> getApkAllURL() {
		return apkAllURL;
	}

	public List<String> getIamgeAllURL() {
		return iamgeAllURL;
	}

	public List<String> getTest_file_all() {
		return test_file_all;
	}

	public String getTestApkName() {
		return testApkName;
	}

	public String getTargetApkName() {
		return targetApkName;
	}

	public String getTestType() {
		return testType;
	}

	public String getTask_url() {
		return task_url;
	}

	public String getBuild_time() {
		return build_time;
	}

	public String getVersion() {
		return version;
	}

	public String getTestCaseClassName() {
		return testCaseClassName;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getTest_build_time() {
		return test_build_time;
	}

}

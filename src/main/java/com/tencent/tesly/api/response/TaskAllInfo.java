/*
 * Holds the detail fields of one task: URL lists for apks, test files and images, names of a start
 * activity and of two apks, an apk size, several flags, tag data, counters and build metadata
 * strings. Fields are plain state behind getters and setters, and a few have initializers that
 * hold when no value is ever set. The list and map getters return the stored object itself, so a
 * caller that changes it changes this instance.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskAllInfo {
	private String mda_task_url;

	private int service_type;

	private String app_log_path;

	/**
	 * Defaults to true, as does need_pic_or_video below, so both stay on unless false is set.
	 */
	private boolean is_open_tested_app = true;

	//是否需要图片或视频
	private boolean need_pic_or_video = true;
	private String name;

	/**
	 * 是否可用
	 */
	private boolean available;

	/**
	 * 如果不可用，该提示可用
	 */
	private String task_available_tip;

	/**
	 * Int fields such as taskPoint, actualNo and limitNo read 0 until set.
	 */
	private int taskPoint;

	/**
	 * 是否需要类型的标签
	 */
	private int is_need_tags;
	/**
	 * These ArrayList fields and tags_map start null; setters keep the caller's object and getters
	 * hand back that same reference.
	 */
	private ArrayList<String> apkURL;
	private ArrayList<String> test_file;
	private String startActivityName;
	private String targetApkName;
	private String testApkName;
	private String desc;
	private int actualNo;
	private int limitNo;
	private ArrayList<String> imageURL;

	/**
	 * Set to 0 explicitly, which matches Java's default for float; being a float, it keeps
	 * fractional sizes.
	 */
	private float targetApkSize = 0;
	/**
	 * Defaults to false, unlike the two flags above that default to true.
	 */
	private boolean force_uninstall;
	private String icon_url;

	/**
	 * 标签信息
	 */
	private HashMap<Integer,String> tags_map;

	//是否采集日志
	private boolean taskLogConfig = false;

	private String cdnURL;

	public String getMda_task_url() {
		return mda_task_url;
	}

	public void setMda_task_url(String mda_task_url) {
		this.mda_task_url = mda_task_url;
	}

	/**
	 * An int code whose values this class does not define or check.
	 */
	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	public String getApp_log_path() {
		return app_log_path;
	}

	public void setApp_log_path(String app_log_path) {
		this.app_log_path = app_log_path;
	}

	public boolean is_open_tested_app() {
		return is_open_tested_app;
	}

	public void setIs_open_tested_app(boolean is_open_tested_app) {
		this.is_open_tested_app = is_open_tested_app;
	}

	public boolean isNeed_pic_or_video() {
		return need_pic_or_video;
	}

	public void setNeed_pic_or_video(boolean need_pic_or_video) {
		this.need_pic_or_video = need_pic_or_video;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getTask_available_tip() {
		return task_available_tip;
	}

	public void setTask_available_tip(String task_available_tip) {
		this.task_available_tip = task_available_tip;
	}

	/**
	 * Stored as an int rather than a boolean, and any value passes through unchecked.
	 */
	public int getIs_need_tags() {
		return is_need_tags;
	}

	public void setIs_need_tags(int is_need_tags) {
		this.is_need_tags = is_need_tags;
	}

	/**
	 * Returns the stored HashMap itself, keyed by Integer with String values.
	 */
	public HashMap<Integer, String> getTags_map() {
		return tags_map;
	}

	public void setTags_map(HashMap<Integer,String> tags_map) {
		this.tags_map = tags_map;
	}

	// 下面是跟任务日志有关的信息
	public boolean isIs_control_extra_log_by_task() {
		// Reads taskLogConfig, which starts false; the accessor pair is named
		// is_control_extra_log_by_task, so code that goes by field name and code that goes by
		// accessor name see different names.
		return taskLogConfig;
	}

	public void setIs_control_extra_log_by_task(boolean taskLogConfig) {
		this.taskLogConfig = taskLogConfig;
	}

	public String getCdnURL() {
		return cdnURL;
	}

	public void setCdnURL(String cdnURL) {
		this.cdnURL = cdnURL;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public boolean isForce_uninstall() {
		return force_uninstall;
	}

	public void setForce_uninstall(boolean force_uninstall) {
		this.force_uninstall = force_uninstall;
	}

	public float getTargetApkSize() {
		return targetApkSize;
	}

	public void setTargetApkSize(float targetApkSize) {
		this.targetApkSize = targetApkSize;
	}

	/**
	 * These seven strings have no initializer and start null; declaring them after methods is
	 * legal Java.
	 */
	private String coverage;
	
	private String download;
	/**
	 * 接口测试测试包构建时间
	 */
	private String test_build_time;
	private String testCaseClassName;
	/**
	 * Separate from test_build_time above; each has its own accessor pair, and setting one leaves
	 * the other unchanged.
	 */
	private String build_time;
	private String version;
	private String task_url;

	
	public String getCoverage() {
		return coverage;
	}

	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getTest_build_time() {
		return test_build_time;
	}

	public void setTest_build_time(String test_build_time) {
		this.test_build_time = test_build_time;
	}

	public String getTestCaseClassName() {
		return testCaseClassName;
	}

	public void setTestCaseClassName(String testCaseClassName) {
		this.testCaseClassName = testCaseClassName;
	}

	public String getBuild_time() {
		return build_time;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTask_url() {
		return task_url;
	}

	public void setTask_url(String task_url) {
		this.task_url = task_url;
	}

	public String getStartActivityName() {
		return startActivityName;
	}

	public void setStartActivityName(String startActivityName) {
		this.startActivityName = startActivityName;
	}

	public String getTestApkName() {
		return testApkName;
	}

	public void setTestApkName(String testApkName) {
		this.testApkName = testApkName;
	}

	public String getTargetApkName() {
		return targetApkName;
	}

	public void setTargetApkName(String targetApkName) {
		this.targetApkName = targetApkName;
	}

	public void setDesc(String desc){
		this.desc = desc;
	}

	public String getDesc(){
		return desc;
	}

	public int getTaskPoint() {
		return taskPoint;
	}

	public void setTaskPoint(int taskPoint) {
		this.taskPoint = taskPoint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getImageURL() {
		return imageURL;
	}

	public void setImageURL(ArrayList<String> imageURL) {
		this.imageURL = imageURL;
	}

	public ArrayList<String> getApkURL() {
		return apkURL;
	}

	public void setApkURL(ArrayList<String> apkURL) {
		this.apkURL = apkURL;
	}

	public ArrayList<String> getTest_file() {
		return test_file;
	}

	public void setTest_file(ArrayList<String> test_file) {
		this.test_file = test_file;
	}

	/**
	 * Nothing ties actualNo to limitNo; either may be set to any int, above or below the other.
	 */
	public int getActualNo() {
		return actualNo;
	}

	public void setActualNo(int actualNo) {
		this.actualNo = actualNo;
	}

	public int getLimitNo() {
		return limitNo;
	}

	public void setLimitNo(int limitNo) {
		this.limitNo = limitNo;
	}
}

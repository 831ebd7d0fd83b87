/*
 * Tracks one task's progress row with ORMLite field annotations. It maps a key, three completion
 * flags, a state string whose column default is new, serialized lists of downloaded and installed
 * items, and task type, taskid and openid columns. It does not extend BaseDaoEnabled, so it has no
 * create or update methods of its own and must be saved through a Dao.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class TaskStateData {
	@DatabaseField(id = true)
	private String id;
	/**
	 * Primitive booleans are never null, so an unset flag reads false in Java even though the
	 * column allows null.
	 */
	@DatabaseField(canBeNull = true)
	private boolean isDownloadAllFileFinished;
	@DatabaseField(canBeNull = true)
	private boolean isPreApkFinished;
	@DatabaseField(canBeNull = true)
	private boolean isPreJarFinished;
	/**
	 * The text new is only the column default; in a freshly constructed object this field is null
	 * until it is set or loaded.
	 */
	@DatabaseField(defaultValue = "new")
	private String currentTaskState;
	// finished files and installed apks,if currentDownloadedList.size() = 0,means no file downloaded
	@DatabaseField(canBeNull = true,dataType = DataType.SERIALIZABLE)
	private ArrayList<String> currentDownloadedList;
	/**
	 * Both lists are stored as Java-serialized blobs and handed out by reference. Adding to a
	 * returned list changes this object, but the row changes only after the object is saved.
	 * Either list may be null if never set.
	 */
	@DatabaseField(canBeNull = true,dataType = DataType.SERIALIZABLE)
	private ArrayList<String> currentInstalledList;
	@DatabaseField(canBeNull = true)
	private String task_type;
	@DatabaseField(defaultValue = "0")
	private String taskid;
	@DatabaseField(defaultValue = "0")
	private String openid;

	public ArrayList<String> getCurrentDownloadedList() {
		return currentDownloadedList;
	}

	public ArrayList<String> getCurrentInstalledList() {
		return currentInstalledList;
	}

	public String getCurrentTaskState() {
		return currentTaskState;
	}

	public String getId() {
		return id;
	}

	public String getOpenid() {
		return openid;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getTaskid() {
		return taskid;
	}

	public boolean isDownloadAllFileFinished() {
		return isDownloadAllFileFinished;
	}

	public boolean isPreApkFinished() {
		return isPreApkFinished;
	}

	public boolean isPreJarFinished() {
		return isPreJarFinished;
	}

	public void setCurrentDownloadedList(ArrayList<String> currentDownloadedList) {
		this.currentDownloadedList = currentDownloadedList;
	}

	public void setCurrentInstalledList(ArrayList<String> currentInstalledList) {
		this.currentInstalledList = currentInstalledList;
	}

	public void setCurrentTaskState(String currentTaskState) {
		this.currentTaskState = currentTaskState;
	}

	public void setDownloadAllFileFinished(boolean isDownloadAllFileFinished) {
		this.isDownloadAllFileFinished = isDownloadAllFileFinished;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPreApkFinished(boolean isPreApkFinished) {
		this.isPreApkFinished = isPreApkFinished;
	}

	public void setPreJarFinished(boolean isPreJarFinished) {
		this.isPreJarFinished = isPreJarFinished;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	
	
	
	
}

/*
 * Records the local progress of one task as an ORMLite row keyed by id. It covers the task type,
 * whether the apk and jar preparation steps and all file downloads have finished, lists of
 * downloaded URLs and installed entries, and a state string. The class does not extend
 * BaseDaoEnabled, so it is saved and loaded only through a separate Dao. Its accessors just assign
 * and return fields.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class TaskStateData {
	@DatabaseField(canBeNull = true)
	private String task_type;

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	/**
	 * "false" is the column default, and the primitive field already starts false in Java.
	 */
	@DatabaseField(defaultValue = "false")
	private boolean isDownloadAllFileFinished;

	public boolean isDownloadAllFileFinished() {
		return isDownloadAllFileFinished;
	}

	public void setDownloadAllFileFinished(boolean isDownloadAllFileFinished) {
		this.isDownloadAllFileFinished = isDownloadAllFileFinished;
	}

	public ArrayList<String> getCurrentInstalledList() {
		return currentInstalledList;
	}

	public void setCurrentInstalledList(ArrayList<String> currentInstalledList) {
		this.currentInstalledList = currentInstalledList;
	}

	public ArrayList<String> getCurrentDownloadedList() {
		return currentDownloadedList;
	}

	public void setCurrentDownloadedList(ArrayList<String> currentDownloadedList) {
		this.currentDownloadedList = currentDownloadedList;
	}

	/**
	 * Both lists are stored whole as serialized blobs and are null until set. Their getters return
	 * the stored list, not a copy.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> currentInstalledList;
	/***
	 * 当前下载完成的url list
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> currentDownloadedList;

	/**
	 * id is the primary key, kept apart from taskid and openid. Those two are ordinary columns
	 * with a column default of "0", but they start null in Java.
	 */
	@DatabaseField(id = true)
	private String id;

	@DatabaseField(defaultValue = "0")
	private String taskid;

	@DatabaseField(defaultValue = "0")
	private String openid;

	@DatabaseField(defaultValue = "false")
	private boolean isPreApkFinished;

	@DatabaseField(defaultValue = "false")
	private boolean isPreJarFinished;
	// 标识任务所处状态
	@DatabaseField(defaultValue = "new")
	private String currentTaskState;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public boolean isPreApkFinished() {
		return isPreApkFinished;
	}

	public void setPreApkFinished(boolean isPreApkFinished) {
		this.isPreApkFinished = isPreApkFinished;
	}

	public boolean isPreJarFinished() {
		return isPreJarFinished;
	}

	public void setPreJarFinished(boolean isPreJarFinished) {
		this.isPreJarFinished = isPreJarFinished;
	}

	/**
	 * The "new" default is declared only on the column. The Java field has no initialiser, so this
	 * getter returns null on a freshly built object until setCurrentTaskState is called.
	 */
	public String getCurrentTaskState() {
		return currentTaskState;
	}

	public void setCurrentTaskState(String currentTaskState) {
		this.currentTaskState = currentTaskState;
	}

}

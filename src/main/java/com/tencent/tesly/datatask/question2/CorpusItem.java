package com.tencent.tesly.datatask.question2;

import com.tencent.tesly.survey.models.OptionItem;

import java.util.ArrayList;

/**
 * One question of a corpus task, filled in by DataTaskPresenterImpl.buildQuestions. Items from one
 * response share formId and taskId. options stays null when the question has none. fileUrl and
 * itemValue are not set by buildQuestions.
 */
public class CorpusItem{
	private String title;
	private String remark;
	private Long id;
	private String type;
	private String sourceType;
	private int necessaryFlag;
	private ArrayList<OptionItem> options;

	private String fileUrl;
	private int fileType;
	private Long formId;
	private String taskId;
	private String itemValue;

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public ArrayList<OptionItem> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionItem> options) {
		this.options = options;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNecessaryFlag() {
		return necessaryFlag;
	}

	public void setNecessaryFlag(int necessaryFlag) {
		this.necessaryFlag = necessaryFlag;
	}
}

package com.tencent.tesly.datatask.question.model;

import com.tencent.tesly.survey.models.OptionItem;

import java.util.ArrayList;

/**
 * One question of a corpus task (moved here from datatask.question2, the question screens' name
 * for it), filled in by DataTaskPresenterImpl.buildQuestions. Items from one response share
 * formId and taskId. options stays null when the question has none.
 * <p>
 * What the question shows: its title, remark and content (a text, or the address of a picture,
 * sound or video) of the kind contentType (the item's source type), a local copy of the media
 * (mediaPath), a marker text and a tag. What it asks: the answer of kind type, with a file of
 * kind fileType where a file is asked for; it is required when necessaryFlag is 1. The user's
 * answer is kept in itemValue.
 */
public class CorpusItem {
	private String title;
	private String remark;
	private Long id;
	private Long itemId;
	private int index;
	private String type;
	private String sourceType;
	private int necessaryFlag;
	private ArrayList<OptionItem> options;
	private String content;
	private String mediaPath;
	private String marker;
	private String tag;
	private String fileUrl;
	private String fileType;
	private Long formId;
	private String taskId;
	private String itemValue;

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	/**
	 * The user's answer (the item's value).
	 */
	public String getAnswer() {
		return itemValue;
	}

	public void setAnswer(String answer) {
		this.itemValue = answer;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * The kind of content the question shows (e.g. "img"): the item's source type.
	 */
	public String getContentType() {
		return sourceType;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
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

	/**
	 * The id of the question (its id).
	 */
	public Long getQuestionId() {
		return id;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	/**
	 * The place of the question in its group, as numbered on the screen.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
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

	/**
	 * 1 when the question must be answered (the necessary flag).
	 */
	public int getRequired() {
		return necessaryFlag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

/*
 * Holds the summary fields of one task: id, expiry, name, brief, icons, type, state, points,
 * reward data, capacity counters, two forms of bug template and tag data. Only isNeedTags and
 * tagsMap carry ORMLite @DatabaseField annotations; the rest are plain fields. The task id has two
 * accessor pairs over one field, and toString prints a subset of the fields.
 */
package com.tencent.tesly.api.response;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.tencent.tesly.survey.models.BaseQuestion;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskBaseInfo {
	
	/**
	 * Shared by getTask_id/setTask_id and getTaskId/setTaskId, so either pair reads or overwrites
	 * the same value.
	 */
	private String taskId;
	private String expire;
	private String name;
	private String brief;
	private ArrayList<String> icon_url;
	private String task_type;
	private String state;
	
	private int taskpoint;
	
	private String mda_task_url;

	private int service_type;
	/**
	 * A list of BaseQuestion objects; the getter returns the stored list itself, and bug_template
	 * below is kept apart from it.
	 */
	private ArrayList<BaseQuestion> new_bug_template;
	/**
	 * Kept as a String while taskpoint is an int; no parsing happens in this class.
	 */
	private String task_extra_score;       //任务额外积分奖励
	
	private int task_reward_type;    //任务奖励类型

	private String update_time;
	
	/**
	 * Defaults to true, unlike TaskAllInfo, whose available flag starts false.
	 */
	private boolean available = true;
	
	private String task_available_tip;
	
	public String getMda_task_url() {
		return mda_task_url;
	}

	public void setMda_task_url(String mda_task_url) {
		this.mda_task_url = mda_task_url;
	}

	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	public ArrayList<BaseQuestion> getNew_bug_template() {
		return new_bug_template;
	}

	public void setNew_bug_template(ArrayList<BaseQuestion> new_bug_template) {
		this.new_bug_template = new_bug_template;
	}

	public String getTask_extra_score() {
		return task_extra_score;
	}

	public void setTask_extra_score(String task_extra_score) {
		this.task_extra_score = task_extra_score;
	}

	public int getTask_reward_type() {
		return task_reward_type;
	}

	public void setTask_reward_type(int task_reward_type) {
		this.task_reward_type = task_reward_type;
	}

	public int getLimitNo() {
		return limitNo;
	}

	public void setLimitNo(int limitNo) {
		this.limitNo = limitNo;
	}

	public int getActualNo() {
		return actualNo;
	}

	public void setActualNo(int actualNo) {
		this.actualNo = actualNo;
	}

	/**
	 * Declared after their accessors, which Java allows; both read 0 until set, and nothing ties
	 * one to the other.
	 */
	private int limitNo;
	private int actualNo;
	
	private String bug_template;
	
	public String getBug_template() {
		return bug_template;
	}

	public void setBug_template(String bug_template) {
		this.bug_template = bug_template;
	}

	//是否需要标签信息
	@DatabaseField
	private int isNeedTags;
	/**
	 * 标签信息
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<Integer,String> tagsMap;

	/**
	 * ORMLite maps isNeedTags with the type it picks for int, and tagsMap with
	 * DataType.SERIALIZABLE, which stores the whole HashMap as Java-serialized bytes; HashMap,
	 * Integer and String are all Serializable, so the map can be written that way.
	 */
	public int getIsNeedTags() {
		return isNeedTags;
	}

	public void setIsNeedTags(int isNeedTags) {
		this.isNeedTags = isNeedTags;
	}

	/**
	 * Returns the stored map itself, not a copy.
	 */
	public HashMap<Integer,String> getTagsMap() {
		return tagsMap;
	}

	public void setTagsMap(HashMap<Integer,String> tagsMap) {
		this.tagsMap = tagsMap;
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


	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public ArrayList<String> getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(ArrayList<String> icon_url) {
		this.icon_url = icon_url;
	}

	public String getTask_id() {
		return taskId;
	}

	public void setTask_id(String taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getState() {
		return state;
	}

	public String getTaskId() {
		return taskId;
	}
	
	public void setTaskId(String taskId){
		this.taskId = taskId;
	}
	
	public int getTaskpoint(){
		return taskpoint;
	}
	
	public void setTaskpoint(int taskpoint){
		this.taskpoint = taskpoint;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setBrief(String brief){
		this.brief = brief;
	}

	public void setTask_type(String task_type){
		this.task_type = task_type;
	}
	
	public void setState(String state){
		this.state = state;
	}

	/**
	 * Lists only some fields: mda_task_url, service_type, new_bug_template, task_extra_score,
	 * limitNo, actualNo and bug_template are left out, and task_reward_type, an int, is printed
	 * inside quotes.
	 */
	@Override
	public String toString() {
		return "TaskBaseInfo{" +
				"available=" + available +
				", taskId='" + taskId + '\'' +
				", expire='" + expire + '\'' +
				", name='" + name + '\'' +
				", brief='" + brief + '\'' +
				", icon_url=" + icon_url +
				", task_type='" + task_type + '\'' +
				", state='" + state + '\'' +
				", taskpoint=" + taskpoint +
				", task_reward_type='" + task_reward_type + '\'' +
				", update_time='" + update_time + '\'' +
				", task_available_tip='" + task_available_tip + '\'' +
				", isNeedTags=" + isNeedTags +
				", tagsMap=" + tagsMap +
				'}';
	}
}

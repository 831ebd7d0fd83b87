/*
 * Maps a task entry for ORMLite with an id key, descriptive text columns, a serialized list of
 * icon URLs, and integer points and priority. It also has separate taskid and openid columns.
 * Values pass through getters and setters unchanged, and BaseDaoEnabled supplies create, update
 * and delete once a Dao is attached.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.util.ArrayList;

public class PersonalTaskInfo extends BaseDaoEnabled{	
	/**
	 * id is the row key while taskid is an ordinary column, so the same taskid can appear in many
	 * rows, each with its own id.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField(canBeNull = true)
	private String brief;
	@DatabaseField(canBeNull = true)
	private String createTime;
	@DatabaseField(canBeNull = true)
	private String creator;
	@DatabaseField(canBeNull = true)
	private String desc;
	/**
	 * The list is written as one blob using Java serialization, so SQL cannot search it by
	 * element. The getter hands out the stored list itself: changing it changes this object, but
	 * not the row until it is saved again.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.SERIALIZABLE)
	private ArrayList<String> icon_url;
	@DatabaseField(canBeNull = true)
	private String name;
	//Task's expire time
	@DatabaseField(canBeNull = true)
	private String expire;
	@DatabaseField(canBeNull = true)
	private String state;
	
	@DatabaseField(canBeNull = true)
	private String diffcult;
	@DatabaseField(canBeNull = true)
	private String task_type;
	/**
	 * int fields are 0 in Java when never set, which matches the column default of 0, so an unset
	 * value and an explicit 0 look the same.
	 */
	@DatabaseField(defaultValue = "0")
	private int taskPoint;
	@DatabaseField(defaultValue = "0")
	private int priorty;
	@DatabaseField(defaultValue = "0")
	private String taskid;
	@DatabaseField(defaultValue = "null")
	private String openid;
	
	public String getBrief() {
		return brief;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCreator() {
		return creator;
	}
	public String getDesc() {
		return desc;
	}
	public String getDiffcult() {
		return diffcult;
	}
	public String getExpire() {
		return expire;
	}
	public ArrayList<String> getIcon_url() {
		return icon_url;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getOpenid() {
		return openid;
	}
	public int getPriorty() {
		return priorty;
	}
	public String getState() {
		return state;
	}
	public int getTaskPoint() {
		return taskPoint;
	}
	public String getTask_type() {
		return task_type;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDiffcult(String diffcult) {
		this.diffcult = diffcult;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public void setIcon_url(ArrayList<String> icon_url) {
		this.icon_url = icon_url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setPriorty(int priorty) {
		this.priorty = priorty;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTaskPoint(int taskPoint) {
		this.taskPoint = taskPoint;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
}

/*
 * Maps one task to an ORMLite row keyed by id. It carries display text, an icon list, points,
 * priority, recommand and state, together with URL, build time, version, package name and class
 * name columns for its files. Every field is exposed through a plain getter and setter with no
 * checks. Persistence uses the BaseDaoEnabled methods once a Dao is attached.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.util.ArrayList;

public class TaskInfo extends BaseDaoEnabled{
	/**
	 * id is the key; taskId is a separate text column with default 0, and this class does not tie
	 * it to id.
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
	 * icon_url is saved as one Java-serialized blob, while imageURL is a single plain text column.
	 * The getter returns the stored list itself, so edits to it reach this object but not the
	 * table until it is saved.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.SERIALIZABLE)
	private ArrayList<String> icon_url;
	@DatabaseField(canBeNull = true)
	private String name;
	//Task's expire time
	@DatabaseField(canBeNull = true)
	private String expire;
	/**
	 * priorty, taskPoint and recommand are ints that start at 0 in Java and default to 0 in the
	 * table, so an unset value and an explicit 0 look the same.
	 */
	@DatabaseField(defaultValue = "0")
	private int priorty;
	@DatabaseField(defaultValue = "0")
	private String taskId;
	@DatabaseField(defaultValue = "0")
	private int taskPoint;
	/**
	 * state and diffcult are free text; no set of allowed values is enforced here.
	 */
	@DatabaseField(canBeNull = true)
	private String state;
	@DatabaseField(canBeNull = true)
	private String diffcult;
	
	@DatabaseField(canBeNull = true)
	private String imageURL;
	
	@DatabaseField(canBeNull = true)
	private String apkURL;
	
	@DatabaseField(defaultValue = "0")
	private String openid;

	@DatabaseField(defaultValue = "0")
	private int recommand;
	
	/**
	 * build_time, test_build_time, version and the other time and version columns are stored as
	 * given; this class never parses or compares them.
	 */
	@DatabaseField(canBeNull = true) // 任务的最后编译日期
	private String build_time;

	@DatabaseField(canBeNull = true)
	private String version;
	
	@DatabaseField(canBeNull = true)
	private String task_type;

	@DatabaseField(canBeNull = true)
	private String task_url;
	
	@DatabaseField(canBeNull = true)
	private String task_reward_type;

	/**
	 * The link and name columns from here down are all nullable text with no format check, so a
	 * consumer has to handle null or empty values for any of them.
	 */
	@DatabaseField(canBeNull = true)//下载地址
	private String download;
	
	@DatabaseField(canBeNull = true)//自动化测试包所在地址
	private String test_file;

	@DatabaseField(canBeNull = true)//自动化测试包最后编译时间
	private String test_build_time;

	/**
	 * testApkName, targetApkName, startActivityName and testCaseClassName are kept only as
	 * strings; nothing here checks that they name an existing package or class.
	 */
	@DatabaseField(canBeNull = true) //预下载包名称
	private String testApkName;
	
	@DatabaseField(canBeNull = true)//被测包名
	private String targetApkName;
	
	@DatabaseField(canBeNull = true)//被测主Activity
	private String startActivityName;
	
	@DatabaseField(canBeNull = true)//测试用例类名
	private String testCaseClassName;

	public String getApkURL() {
		return apkURL;
	}

	public String getBrief() {
		return brief;
	}

	public String getBuild_time() {
		return build_time;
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

	public String getDownload() {
		return download;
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

	public String getImageURL() {
		return imageURL;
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

	public int getRecommand() {
		return recommand;
	}

	public String getStartActivityName() {
		return startActivityName;
	}

	public String getState() {
		return state;
	}

	public String getTargetApkName() {
		return targetApkName;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getTaskPoint() {
		return taskPoint;
	}

	public String getTask_reward_type() {
		return task_reward_type;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getTask_url() {
		return task_url;
	}

	public String getTestApkName() {
		return testApkName;
	}

	public String getTestCaseClassName() {
		return testCaseClassName;
	}

	public String getTest_build_time() {
		return test_build_time;
	}

	public String getTest_file() {
		return test_file;
	}

	public String getVersion() {
		return version;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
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

	public void setDownload(String download) {
		this.download = download;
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

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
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

	public void setRecommand(int recommand) {
		this.recommand = recommand;
	}

	public void setStartActivityName(String startActivityName) {
		this.startActivityName = startActivityName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTargetApkName(String targetApkName) {
		this.targetApkName = targetApkName;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskPoint(int taskPoint) {
		this.taskPoint = taskPoint;
	}

	public void setTask_reward_type(String task_reward_type) {
		this.task_reward_type = task_reward_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public void setTask_url(String task_url) {
		this.task_url = task_url;
	}

	public void setTestApkName(String testApkName) {
		this.testApkName = testApkName;
	}

	public void setTestCaseClassName(String testCaseClassName) {
		this.testCaseClassName = testCaseClassName;
	}

	public void setTest_build_time(String test_build_time) {
		this.test_build_time = test_build_time;
	}

	public void setTest_file(String test_file) {
		this.test_file = test_file;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	
}

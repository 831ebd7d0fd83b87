/*
 * Stores one task list entry as an ORMLite row keyed by id. Besides the fields shown for a task,
 * it carries per-task counters, availability, tag settings and a bug report template. Compared
 * with TaskDetailInfo, apkURL, imageURL and test_file are single strings here, task_reward_type is
 * an int, and taskId is a separate column defaulting to "0" rather than the key. Accessors only
 * assign and return fields, and toString is the one method that reads many of them together.
 * Because the class extends BaseDaoEnabled, an instance can persist itself once a Dao has been set
 * on it.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.tencent.tesly.survey.models.BaseQuestion;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskInfo extends BaseDaoEnabled {

	public int getTask_finished() {
		return task_finished;
	}

	public void setTask_finished(int task_finished) {
		this.task_finished = task_finished;
	}

	public int getTask_total() {
		return task_total;
	}

	public void setTask_total(int task_total) {
		this.task_total = task_total;
	}

	public int getMy_finished() {
		return my_finished;
	}

	public void setMy_finished(int my_finished) {
		this.my_finished = my_finished;
	}

	public String getMda_task_url() {
		return mda_task_url;
	}

	public void setMda_task_url(String mda_task_url) {
		this.mda_task_url = mda_task_url;
	}

	@DatabaseField
    private String mda_task_url;// 记录任务详细描述url
	@DatabaseField
    private int task_finished;// 已完成任务的用户数量
	@DatabaseField
    private int my_finished;// 我本轮任务是否完成
	@DatabaseField
    private int task_total;// 该任务的总申请量
	/**
	 * serviceType is an int that starts at 0 and has no declared column default.
	 */
	@DatabaseField
    private int serviceType;

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Returns the stored list reference, not a copy. Changes made through it are saved only when
	 * the row is next written.
	 */
	public ArrayList<BaseQuestion> getNew_bug_template() {
		return new_bug_template;
	}

	public void setNew_bug_template(ArrayList<BaseQuestion> new_bug_template) {
		this.new_bug_template = new_bug_template;
	}

	/**
	 * The list is written as one Java-serialized blob. Every BaseQuestion in it, and every object
	 * those questions reference, must be serializable or the write fails. The list is kept
	 * separate from the String bugTemplate column.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<BaseQuestion> new_bug_template;

	/**
	 * The extra score is kept as a String, so any numeric use must parse it first. The field is
	 * null until set.
	 */
	@DatabaseField
    private String taskExtraScore;

    public String getTaskExtraScore() {
		return taskExtraScore;
	}

	public void setTaskExtraScore(String taskExtraScore) {
		this.taskExtraScore = taskExtraScore;
	}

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

	@DatabaseField
    private int actualNo;// 实际申请次数
	@DatabaseField
    private int limitNo;// 任务可申请次数
	/**
	 * Although canBeNull is true, the field is a primitive boolean, so it reads false until set
	 * and is never null in Java. The accessors are named isPersonal and setPersonal.
	 */
	@DatabaseField(canBeNull = true)
	private boolean isPersonal;

	/**
	 * This plain String template is independent of new_bug_template, and nothing here keeps the
	 * two consistent.
	 */
	@DatabaseField(canBeNull = true)
	private String bugTemplate;

	public String getBugTemplate() {
		return bugTemplate;
	}

	public void setBugTemplate(String bugTemplate) {
		this.bugTemplate = bugTemplate;
	}

	public int getIsNeedTags() {
		return isNeedTags;
	}

	public void setIsNeedTags(int isNeedTags) {
		this.isNeedTags = isNeedTags;
	}

	public HashMap<Integer, String> getTagsMap() {
		return tagsMap;
	}

	public void setTagsMap(HashMap<Integer, String> tagsMap) {
		this.tagsMap = tagsMap;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getTaskAvailableTip() {
		return taskAvailableTip;
	}

	public void setTaskAvailableTip(String taskAvailableTip) {
		this.taskAvailableTip = taskAvailableTip;
	}

	/**
	 * A new TaskInfo counts as available (true) until setAvailable(false) is called. This differs
	 * from TaskDetailInfo, whose field starts false.
	 */
	@DatabaseField
    private boolean available = true;
	@DatabaseField(canBeNull = true)
    private String taskAvailableTip;

	/**
	 * The whole map is one serialized blob, and getTagsMap returns this same map object.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<Integer, String> tagsMap;
	@DatabaseField
    private int isNeedTags;

	@DatabaseField
	private String updateTime;

	/**
	 * Unlike TaskDetailInfo, this download column declares no "0" default, and the field stays
	 * null until set.
	 */
	@DatabaseField(canBeNull = true)
    private String download;

	/**
	 * The column default is "0", but the Java field starts null, so getOpenid returns null on a
	 * new object.
	 */
	@DatabaseField(defaultValue = "0")
	private String openid;// 发布者的id

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCoverage() {
		return coverage;
	}

	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}

	@DatabaseField(canBeNull = true)
	private String coverage;

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	/**
	 * task_reward_type is an int, unlike the String taskRewardType in TaskDetailInfo. It is a
	 * primitive, so it reads 0 until set despite canBeNull.
	 */
	@DatabaseField(canBeNull = true)
	private int task_reward_type;

	public int getTask_reward_type() {
		return task_reward_type;
	}

	public void setTask_reward_type(int task_reward_type) {
		this.task_reward_type = task_reward_type;
	}

	@DatabaseField(canBeNull = true)
	private String test_build_time;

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

	@DatabaseField(canBeNull = true)
	private String testCaseClassName;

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

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	@DatabaseField(canBeNull = true)
	private String build_time;

	@DatabaseField(canBeNull = true)
	private String version;

	@DatabaseField(canBeNull = true)
	private String task_url;
	@DatabaseField(canBeNull = true)
	private String expire;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartActivityName() {
		return startActivityName;
	}

	public void setStartActivityName(String startActivityName) {
		this.startActivityName = startActivityName;
	}

	public ArrayList<String> getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(ArrayList<String> icon_url) {
		this.icon_url = icon_url;
	}

	public String getTest_file() {
		return test_file;
	}

	public void setTest_file(String test_file) {
		this.test_file = test_file;
	}

	/**
	 * id is the primary key that ORMLite uses to find the row. It must be set before create or
	 * update, and two objects with the same id refer to the same row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField(canBeNull = true)
	private String startActivityName;

	@DatabaseField(canBeNull = true)
	private String targetApkName;

	public String getTargetApkName() {
		return targetApkName;
	}

	public void setTargetApkName(String targetApkName) {
		this.targetApkName = targetApkName;
	}

	public String getTestApkName() {
		return testApkName;
	}

	public void setTestApkName(String testApkName) {
		this.testApkName = testApkName;
	}

	@DatabaseField(canBeNull = true)
	private String testApkName;

	/**
	 * The icon URLs are stored as one serialized list. The getter and setter pass this same list
	 * object in and out.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> icon_url;

	/**
	 * test_file is a single String here, whereas TaskDetailInfo keeps testFile as a list.
	 */
	@DatabaseField(canBeNull = true)
	private String test_file;

	/**
	 * taskId is an ordinary column with default "0", not the key, so several rows may share the
	 * same taskId.
	 */
	@DatabaseField(defaultValue = "0")
	private String taskId;

	/**
	 * apkURL and imageURL are single Strings in this class, while TaskDetailInfo holds them as
	 * serialized lists.
	 */
	@DatabaseField(canBeNull = true)
	private String apkURL;

	@DatabaseField(canBeNull = true)
	private String imageURL;

	public String getApkURL() {
		return apkURL;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@DatabaseField(canBeNull = true)
	private String name;

	@DatabaseField(canBeNull = true)
	private String brief;

	@DatabaseField(canBeNull = true)
	private String desc;

	@DatabaseField(canBeNull = true)
	private String creator;

	@DatabaseField(canBeNull = true)
	private String task_type;

	@DatabaseField(canBeNull = true)
	private String createTime;

	@DatabaseField(canBeNull = true)
	private String state;

	@DatabaseField(canBeNull = true)
	private String diffcult;

	/**
	 * taskPoint, priorty and recommand have a column default of 0, which matches the int default
	 * on a new object.
	 */
	@DatabaseField(defaultValue = "0")
	private int taskPoint;

	@DatabaseField(defaultValue = "0")
	private int priorty;

	@DatabaseField(defaultValue = "0")
	private int recommand;

	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	public String getDesc() {
		return desc;
	}

	public String getCreator() {
		return creator;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getState() {
		return state;
	}

	public String getDiffcult() {
		return diffcult;
	}

	public int getTaskPoint() {
		return taskPoint;
	}

	public int getPriorty() {
		return priorty;
	}

	public int getRecommand() {
		return recommand;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setDiffcult(String diffcult) {
		this.diffcult = diffcult;
	}

	public void setTaskPoint(int taskPoint) {
		this.taskPoint = taskPoint;
	}

	public void setPriorty(int priorty) {
		this.priorty = priorty;
	}

	public void setRecommand(int recommand) {
		this.recommand = recommand;
	}

	public boolean isPersonal() {
		return isPersonal;
	}

	public void setPersonal(boolean isPersonal) {
		this.isPersonal = isPersonal;
	}

	/**
	 * Builds a single line of name='value' pairs in a fixed order, starting with apkURL, id and
	 * taskId. Null strings print as 'null', and icon_url prints through ArrayList.toString without
	 * quotes, for example [a.png, b.png]. The int task_reward_type is still wrapped in quotes, so
	 * a value of 2 shows as task_reward_type='2'. The dump leaves out mda_task_url, the finished
	 * and total counters, serviceType, new_bug_template, taskExtraScore, actualNo, limitNo,
	 * isPersonal, bugTemplate, isNeedTags, tagsMap, available and taskAvailableTip.
	 */
	@Override
	public String toString() {
		return "TaskInfo{" + "apkURL='" + apkURL + '\'' + ", id='" + id + '\''
				+ ", taskId='" + taskId + '\'' + ", openid='" + openid + '\''
				+ ", name='" + name + '\'' + ", brief='" + brief + '\''
				+ ", desc='" + desc + '\'' + ", creator='" + creator + '\''
				+ ", task_type='" + task_type + '\'' + ", expire='" + expire
				+ '\'' + ", createTime='" + createTime + '\'' + ", state='"
				+ state + '\'' + ", diffcult='" + diffcult + '\''
				+ ", taskPoint=" + taskPoint + ", priorty=" + priorty
				+ ", recommand=" + recommand + ", imageURL='" + imageURL + '\''
				+ ", test_file='" + test_file + '\'' + ", targetApkName='"
				+ targetApkName + '\'' + ", testApkName='" + testApkName + '\''
				+ ", icon_url=" + icon_url + ", task_url='" + task_url + '\''
				+ ", startActivityName='" + startActivityName + '\''
				+ ", version='" + version + '\'' + ", build_time='"
				+ build_time + '\'' + ", testCaseClassName='" + testCaseClassName + '\''
				+ ", test_build_time='"
				+ test_build_time + '\'' + ", task_reward_type='"
				+ task_reward_type + '\'' + ", download='" + download + '\''
				+ ", coverage='" + coverage + '\'' + ", updateTime='"
				+ updateTime + '\'' + '}';
	}
}

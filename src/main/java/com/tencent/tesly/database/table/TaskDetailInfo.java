/*
 * Stores the full detail of one task as a single ORMLite table row keyed by taskId. The row holds
 * descriptive text, claim counters, flags, lists of file and URL strings, and a tag map. Each
 * field marked with DatabaseField becomes a column, and the getters and setters only assign and
 * return fields, with no checks or derived values. Because the class extends BaseDaoEnabled, an
 * instance can create, update, refresh or delete its own row once a Dao has been attached to it.
 * List and map fields are stored as Java-serialized blobs, so they are always read and written
 * whole.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskDetailInfo extends BaseDaoEnabled {
	/**
	 * The flag is held as a String, so callers compare text such as "0" and not a boolean. It
	 * starts as "0" both in Java and as the column default, so a new object and a row inserted
	 * without this column read the same value.
	 */
	@DatabaseField(defaultValue = "0")
	private String isForceDelete = "0";
	public String getMda_task_url() {
		return mda_task_url;
	}

	public void setMda_task_url(String mda_task_url) {
		this.mda_task_url = mda_task_url;
	}

	/**
	 * This column has no default, so it stays null until setMda_task_url is called.
	 */
	@DatabaseField
    private String mda_task_url;
	@DatabaseField
	private String appLogPath;
    public String getAppLogPath() {
		return appLogPath;
	}

	public void setAppLogPath(String appLogPath) {
		this.appLogPath = appLogPath;
	}
	
	/**
	 * This is a primitive, so it is false on a new object and can never be read back as null.
	 */
	@DatabaseField
	private boolean isOpenTestedApp;

	public boolean isOpenTestedApp() {
		return isOpenTestedApp;
	}

	/**
	 * The setter is named setIsOpenTestedApp while the getter is isOpenTestedApp. ORMLite reads
	 * and writes the field itself by default, so this naming mismatch does not affect what is
	 * stored.
	 */
	public void setIsOpenTestedApp(boolean isOpenTestedApp) {
		this.isOpenTestedApp = isOpenTestedApp;
	}

	public boolean isNeedPicOrVideo() {
		return needPicOrVideo;
	}

	public void setTaskAvailableTip(String taskAvailableTip) {
		this.taskAvailableTip = taskAvailableTip;
	}

	public void setNeedPicOrVideo(boolean needPicOrVideo) {
		this.needPicOrVideo = needPicOrVideo;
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

	/**
	 * isNeedTags is an int and not a boolean, and it sits alongside tagsMap. Nothing here ties the
	 * two together, so a caller can set tags without setting the flag.
	 */
	public int getIsNeedTags() {
		return isNeedTags;
	}

	public void setIsNeedTags(int isNeedTags) {
		this.isNeedTags = isNeedTags;
	}

	/**
	 * Returns the stored map reference, not a copy. Edits made through it change this object at
	 * once but reach the database only when the row is next written.
	 */
	public HashMap<Integer, String> getTagsMap() {
		return tagsMap;
	}

	public void setTagsMap(HashMap<Integer, String> tagsMap) {
		this.tagsMap = tagsMap;
	}

	/**
	 * This primitive starts false on a new TaskDetailInfo, whereas TaskInfo initialises its own
	 * available field to true.
	 */
	@DatabaseField
	private boolean available;

	/**
	 * limitNo and actualNo are plain ints that start at 0. No method here compares them or stops
	 * actualNo from passing limitNo.
	 */
	@DatabaseField
	private int limitNo;
	/**
	 * 任务已经被申领的次数
	 */
	@DatabaseField
	private int actualNo;

	/**
	 * The whole HashMap is written as one serialized blob, so changing a single entry means
	 * rewriting the row. Every key and value must be serializable for the write to succeed.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<Integer, String> tagsMap;

	/**
	 * This column has no default and the primitive starts at 0.
	 */
	@DatabaseField
	private int isNeedTags;
	@DatabaseField
	private boolean isApkFirstStart;

	@DatabaseField
	private String updateTime;

	/**
	 * "0" is only the declared column default. The Java field itself starts as null until
	 * setDownload is called.
	 */
	@DatabaseField(defaultValue = "0")
	private String download;

	/**
	 * taskId is the primary key, so it must be set before the row is created or updated, since
	 * ORMLite uses it to find the row. Two objects with the same taskId refer to the same row.
	 */
	@DatabaseField(id = true)
	private String taskId;

	@DatabaseField(canBeNull = true)
	private String name;

	@DatabaseField(canBeNull = true)
	private String brief;

	@DatabaseField(canBeNull = true)
	private String desc;

	@DatabaseField(canBeNull = true)
	private String creator;

	@DatabaseField(canBeNull = true)
	private String taskType;

	@DatabaseField(canBeNull = true)
	private String createTime;

	@DatabaseField(canBeNull = true)
	private String state;

	@DatabaseField(canBeNull = true)
	private String diffcult;

	/**
	 * taskPoint, priorty and recommand each have a column default of 0, which matches the Java
	 * default for an int.
	 */
	@DatabaseField(defaultValue = "0")
	private int taskPoint;

	@DatabaseField(defaultValue = "0")
	private int priorty;

	@DatabaseField(defaultValue = "0")
	private int recommand;

	/**
	 * imageURL, apkURL and testFile are each stored whole as one serialized list and stay null
	 * until set. In TaskInfo, apkURL and imageURL are single strings instead, so copying between
	 * the two classes needs a conversion.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> imageURL;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> apkURL;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> testFile;

	@DatabaseField(canBeNull = true)
	private String startActivityName;

	@DatabaseField(canBeNull = true)
	private String targetApkName;

	public String getTargetApkSize() {
		return targetApkSize;
	}

	public void setTargetApkSize(String targetApkSize) {
		this.targetApkSize = targetApkSize;
	}

	/**
	 * The empty string is both the column default and the Java initial value. A new object
	 * therefore returns "" from getTargetApkSize rather than null, unless a caller explicitly sets
	 * null.
	 */
	@DatabaseField(defaultValue = "")
	private String targetApkSize = "";

	public String getCdnURL() {
		return cdnURL;
	}

	public void setCdnURL(String cdnURL) {
		this.cdnURL = cdnURL;
	}

	/**
	 * The column default is "", but the Java field has no initialiser, so getCdnURL returns null
	 * on a new object.
	 */
	@DatabaseField(defaultValue = "")
	private String cdnURL;

	@DatabaseField(canBeNull = true)
	private String testApkName;

	/**
	 * Like the other serialized lists, the getter returns the stored list itself, not a copy.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> iconUrl;

	@DatabaseField(canBeNull = true)
	private String taskUrl;

	@DatabaseField(canBeNull = true)
	private String expire;

	@DatabaseField(canBeNull = true)
	private String version;

	@DatabaseField(canBeNull = true)
	private String buildTime;
	/**
	 * 用户上传的test case的类名
	 */
	@DatabaseField(canBeNull = true)
	private String testCaseClassName;

	@DatabaseField(canBeNull = true)
	private String testBuildTime;

	/**
	 * Here the reward type is a String, while TaskInfo stores it as an int in task_reward_type.
	 */
	@DatabaseField(canBeNull = true)
	private String taskRewardType;

	@DatabaseField(canBeNull = true)
	private String coverage;
	@DatabaseField
	private boolean needPicOrVideo;
	@DatabaseField(canBeNull = true)
	private String taskAvailableTip;

	public boolean isApkFirstStart() {
		return isApkFirstStart;
	}

	/**
	 * The field is named isApkFirstStart, but the setter drops the "Is". Persistence is unaffected
	 * because ORMLite accesses the field directly by default.
	 */
	public void setApkFirstStart(boolean isApkFirstStart) {
		this.isApkFirstStart = isApkFirstStart;
	}

	public boolean isControlExtraLogByTask() {
		return isControlExtraLogByTask;
	}

	public void setControlExtraLogByTask(boolean isControlExtraLogByTask) {
		this.isControlExtraLogByTask = isControlExtraLogByTask;
	}

	/**
	 * This primitive starts false. Like the other boolean columns it has no declared default, so
	 * false is what a new object writes.
	 */
	@DatabaseField
	private boolean isControlExtraLogByTask;

	public String getIsForceDelete() {
		return isForceDelete;
	}

	public void setIsForceDelete(String isForceDelete) {
		this.isForceDelete = isForceDelete;
	}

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

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getTaskRewardType() {
		return taskRewardType;
	}

	public void setTaskRewardType(String taskRewardType) {
		this.taskRewardType = taskRewardType;
	}

	public String getTestBuildTime() {
		return testBuildTime;
	}

	public void setTestBuildTime(String testBuildTime) {
		this.testBuildTime = testBuildTime;
	}

	public String getTestCaseClassName() {
		return testCaseClassName;
	}

	public void setTestCaseClassName(String testCaseClassName) {
		this.testCaseClassName = testCaseClassName;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getStartActivityName() {
		return startActivityName;
	}

	public void setStartActivityName(String startActivityName) {
		this.startActivityName = startActivityName;
	}

	public ArrayList<String> getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(ArrayList<String> iconUrl) {
		this.iconUrl = iconUrl;
	}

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

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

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

	public String getTaskType() {
		return taskType;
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

	public void setTaskType(String taskType) {
		this.taskType = taskType;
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

	public ArrayList<String> getTestFile() {
		return testFile;
	}

	public void setTestFile(ArrayList<String> testFile) {
		this.testFile = testFile;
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

}

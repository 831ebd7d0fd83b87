/*
 * Defines one locally stored bug record for a user, kept as an ORMLite table row through the
 * BaseDaoEnabled base class. Each field is a column. The getters and setters only read and write
 * those fields and do no checking. The field names match BugBaseInfo in this package, with openid
 * added.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**用户所有bug
 * <UserBugsData:用户所有bug>
*/
public class UserBugsData extends BaseDaoEnabled {
	/**
	 * bugId is the table's primary key, so saving a second object with the same bugId addresses
	 * the same row instead of adding another one.
	 */
	@DatabaseField(id = true)  
    private String bugId;
    @DatabaseField(canBeNull = true)
    private String bugType;
    /**
     * bugpoint is a primitive int, so canBeNull has no effect on it in Java: an object that was
     * never given a value holds 0, not null.
     */
    @DatabaseField(canBeNull = true)
    private int bugpoint;
    @DatabaseField(canBeNull = true)
    private String bugstate;
    @DatabaseField(canBeNull = true)
    private String bugtitle;
    @DatabaseField(canBeNull = true)
    private String openid;
    /**
     * reason is the only column in this class with a database default value. The others are
     * declared nullable.
     */
    @DatabaseField(defaultValue = "")
    private String reason;
    @DatabaseField(canBeNull = true)
    private String taskName;
    @DatabaseField(canBeNull = true)
    private String taskid;
	public String getBugId() {
		return bugId;
	}
	public String getBugType() {
		return bugType;
	}
	public int getBugpoint() {
		return bugpoint;
	}
	public String getBugstate() {
		return bugstate;
	}
	public String getBugtitle() {
		return bugtitle;
	}
	public String getOpenid() {
		return openid;
	}
	public String getReason() {
		return reason;
	}
	public String getTaskName() {
		return taskName;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setBugId(String bugId) {
		this.bugId = bugId;
	}
	public void setBugType(String bugType) {
		this.bugType = bugType;
	}
	public void setBugpoint(int bugpoint) {
		this.bugpoint = bugpoint;
	}
	public void setBugstate(String bugstate) {
		this.bugstate = bugstate;
	}
	public void setBugtitle(String bugtitle) {
		this.bugtitle = bugtitle;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	
    
}

/*
 * Holds the details of one upload as a plain Java bean: identifiers, description, file name and
 * path, app and package, creation date, result text, and the sendNow and processing flags. It
 * implements Serializable, so whole instances can be written with Java serialization; it carries
 * no ORMLite annotations.
 */
package com.tencent.tesly.model;

import java.util.Date;

/**
 * With no serialVersionUID declared, the serialization id is computed from the class shape, so
 * adding or removing fields makes previously serialized instances unreadable.
 */
public class Upload implements java.io.Serializable
{
	private int id;
	private String notify;
	private String desc;
	private String bugId;
	private String file;
	private String result;
	private String filePath;
	private String app;
	/**
	 * createDate is stored and returned by reference, so a caller changing that Date changes this
	 * object.
	 */
	private Date createDate;
	private String pkg;
	/**
	 * sendNow and processing are Boolean objects that start null; unboxing either result into a
	 * boolean before it is set throws NullPointerException.
	 */
	private Boolean sendNow;
	private String tapdId;
	private String username;
	private String title;
	private Boolean processing;

	public String getApp()
	{
		return app;
	}

	public String getBugId()
	{
		return bugId;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getFile()
	{
		return file;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public int getId()
	{
		return id;
	}

	public String getNotify()
	{
		return notify;
	}

	public String getPkg()
	{
		return pkg;
	}

	public Boolean getProcessing()
	{
		return processing;
	}

	public String getResult()
	{
		return result;
	}

	public Boolean getSendNow()
	{
		return sendNow;
	}

	public String getTapdId()
	{
		return tapdId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUsername()
	{
		return username;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	public void setBugId(String bugId)
	{
		this.bugId = bugId;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setNotify(String notify)
	{
		this.notify = notify;
	}

	public void setPkg(String pkg)
	{
		this.pkg = pkg;
	}

	public void setProcessing(Boolean processing)
	{
		this.processing = processing;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public void setSendNow(Boolean sendNow)
	{
		this.sendNow = sendNow;
	}

	public void setTapdId(String tapdId)
	{
		this.tapdId = tapdId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}

/*
 * Maps one bug entry for ORMLite, keyed by bug_id. The avatar, user name, task name, title, link,
 * points and creation time are all nullable text. The class only stores values; persistence comes
 * from BaseDaoEnabled once a Dao is attached.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class GoldenBugsData extends BaseDaoEnabled
{
	@DatabaseField(canBeNull = true)
	private String avatar;
	/**
	 * bug_id is the primary key even though it is declared after avatar; the id flag, not field
	 * order, decides which column is the key.
	 */
	@DatabaseField(id = true)
	private String bug_id;
	@DatabaseField(canBeNull = true)
	private String create_time;
	@DatabaseField(canBeNull = true)
	private String point;
	@DatabaseField(canBeNull = true)
	private String task_name;
	@DatabaseField(canBeNull = true)
	private String title;
	/**
	 * url is stored as given; nothing here checks its form.
	 */
	@DatabaseField(canBeNull = true)
	private String url;
	@DatabaseField(canBeNull = true)
	private String username;
	public String getAvatar() {
		return avatar;
	}
	public String getBug_id() {
		return bug_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getPoint() {
		return point;
	}
	public String getTask_name() {
		return task_name;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getUsername() {
		return username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBug_id(String bug_id) {
		this.bug_id = bug_id;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}

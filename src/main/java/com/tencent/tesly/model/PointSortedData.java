/*
 * Maps one user's point total for ORMLite, keyed by openid so each openid has at most one row,
 * with an image and a nickname stored beside it.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class PointSortedData extends BaseDaoEnabled {
	@DatabaseField(id = true)
	private String openid;
	/**
	 * taskPoint is a primitive int, never null, and starts at 0 both in Java and as the column
	 * default.
	 */
	@DatabaseField(defaultValue = "0")
	private int taskPoint;
	@DatabaseField(defaultValue = "null")
	private String userImage;
	@DatabaseField(defaultValue = "null")
	private String friendsNickname;
	public String getFriendsNickname() {
		return friendsNickname;
	}
	public String getOpenid() {
		return openid;
	}
	public int getTaskPoint() {
		return taskPoint;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setFriendsNickname(String friendsNickname) {
		this.friendsNickname = friendsNickname;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setTaskPoint(int taskPoint) {
		this.taskPoint = taskPoint;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	
	
	
	
	
	
}

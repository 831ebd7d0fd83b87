/*
 * Carries a user's bug entries as BugBaseInfo items with total, size, max and since. Unlike
 * BugBaseInfoRespose, it has no page or count field.
 */
package com.tencent.tesly.response;

import java.util.List;

/**用户所有的bugs的返回
 * <UserBugsResponse>
*/
public class UserBugsResponse {
	 /**
	  * Returns the stored list itself, or null when unset. The int fields read 0 and the cursors
	  * read null if never set.
	  */
	 public List<BugBaseInfo> getBugBaseInfoList() {
		return bugBaseInfoList;
	}
	public String getMax() {
		return max;
	}
	public String getSince() {
		return since;
	}
	public int getSize() {
		return size;
	}
	public int getTotal() {
		return total;
	}
	public void setBugBaseInfoList(List<BugBaseInfo> bugBaseInfoList) {
		this.bugBaseInfoList = bugBaseInfoList;
	}
	public void setMax(String max) {
		this.max = max;
	}
	public void setSince(String since) {
		this.since = since;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setTotal(int total) {
		this.total = total;
	}

	private List<BugBaseInfo> bugBaseInfoList;	 
	    private int total;
	    private int size;
	    private String max;
	    private String since;
}

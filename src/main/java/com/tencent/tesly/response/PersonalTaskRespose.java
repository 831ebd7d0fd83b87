/*
 * Carries one page of a user's TaskBaseInfo entries with total, page, size, count, max and since.
 * Its fields are the same as TaskBaseInfoRespose, so the two can be filled the same way. Accessors
 * do no checks.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 *  用户任务基本信息
 * <PersonalTaskRespose>
*/
public class PersonalTaskRespose {
	/**
	 * The getter returns this list reference directly, or null when unset.
	 */
	private List<TaskBaseInfo> taskDataList;
	private int total;
	private int page;
	private int size;
	private int count;
	private String max;
	private String since;
	public int getCount() {
		return count;
	}
	public String getMax() {
		return max;
	}
	public int getPage() {
		return page;
	}
	public String getSince() {
		return since;
	}
	public int getSize() {
		return size;
	}
	public List<TaskBaseInfo> getTaskDataList() {
		return taskDataList;
	}
	public int getTotal() {
		return total;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setMax(String max) {
		this.max = max;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setSince(String since) {
		this.since = since;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setTaskDataList(List<TaskBaseInfo> taskDataList) {
		this.taskDataList = taskDataList;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}

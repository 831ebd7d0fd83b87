/*
 * A BaseResponse carrying one page of TaskBaseInfo entries with the paging values count, size,
 * total and page, plus max and since strings; toString leaves out the text from BaseResponse.
 */
package com.tencent.tesly.api.response;

import java.util.List;

public class TaskBaseInfoRespose extends BaseResponse{
	/**
	 * None of these counters is checked against the real length of taskDataList, and each reads 0
	 * until set.
	 */
	private int count;
	private int size;   //数组大小
	private int total;  //总数目
	private int page;
	/**
	 * Strings, not numbers; this class neither parses nor compares them.
	 */
	private String max;
	private String since;
	private List<TaskBaseInfo> taskDataList;
	
	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getSince() {
		return since;
	}

	public void setSince(String since) {
		this.since = since;
	}

	public List<TaskBaseInfo> getTaskDataList() {
		return taskDataList;
	}

	/**
	 * Keeps the caller's list reference as is.
	 */
	public void setTaskDataList(List<TaskBaseInfo> dataList) {
		this.taskDataList = dataList;
	}

	public int getSize() {
		return size;
	}

	public int getTotal(){
		return total;
	}
	
	public int getPage(){
		return page;
	}
	
	public int getCount(){
		return count;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setTotal(int total){
		this.total = total;
	}
	
	public void setPage(int page){
		this.page = page;
	}
	
	public void setCount(int count){
		this.count = count;
	}

	@Override
	public String toString() {
		return "TaskBaseInfoRespose{" +
				"count=" + count +
				", size=" + size +
				", total=" + total +
				", page=" + page +
				", max='" + max + '\'' +
				", since='" + since + '\'' +
				", taskDataList=" + taskDataList +
				'}';
	}
}

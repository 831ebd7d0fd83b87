/*
 * Plain holder for a user response: an openid, done and working task counts, rank, a point record,
 * a result string and two error fields, each read and written through an unchecked getter and
 * setter. Int fields start at 0 and string fields at null until set.
 */
package com.tencent.tesly.response;

public class UserResposeData {
	
	private String openid;
	private int doneTask;
	private int workingTask;
	private int rank;
	private int pointRecord;
	private String result;
	/**
	 * errType and errorType are separate fields with no link between them, so setting one leaves
	 * the other unchanged.
	 */
	private String errType;
	private int errorType;
		
	public int getDoneTask() {
		return doneTask;
	}
	public String getErrType() {
		return errType;
	}
	public int getErrorType() {
		return errorType;
	}
	public String getOpenid() {
		return openid;
	}
	public int getPointRecord() {
		return pointRecord;
	}
	public int getRank() {
		return rank;
	}
	public String getResult() {
		return result;
	}
	public int getWorkingTask() {
		return workingTask;
	}
	/**
	 * Setters store the value as given, so negative or out-of-range counts and ranks are kept
	 * without complaint.
	 */
	public void setDoneTask(int doneTask) {
		this.doneTask = doneTask;
	}
	public void setErrType(String errType) {
		this.errType = errType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setPointRecord(int pointRecord) {
		this.pointRecord = pointRecord;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setWorkingTask(int workingTask) {
		this.workingTask = workingTask;
	}
}

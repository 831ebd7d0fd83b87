package com.tencent.tesly.api.response;

public class NotifyStudentTaskResponse extends MyNotifyStudentResponse {

	private String errorInfo;
	private int errorType;


	/**
	 * Overrides the inherited getErrorInfo, so callers get this class's own errorInfo field.
	 */
	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

}

/*
 * Extends MyNotifyStudentResponse with an int errorType, named in camelCase unlike error_type in
 * sibling classes.
 */
package com.tencent.tesly.api.response;

public class NotifyStudentTaskResponse extends MyNotifyStudentResponse {

	private int errorType;


	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

}

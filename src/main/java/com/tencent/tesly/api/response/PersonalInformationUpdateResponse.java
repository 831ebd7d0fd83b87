/*
 * A standalone holder of an update outcome, with errorType as a String rather than an int as in
 * sibling classes, and an int result.
 */
package com.tencent.tesly.api.response;

public class PersonalInformationUpdateResponse {
	private String errorType;
	private int result;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

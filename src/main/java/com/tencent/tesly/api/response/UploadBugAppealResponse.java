/*
 * A standalone holder, not a BaseResponse, with an int error_type and a msg string that is
 * declared after its accessors.
 */
package com.tencent.tesly.api.response;

public class UploadBugAppealResponse {
	private int error_type;

	public int getError_type() {
		return error_type;
	}

	public void setError_type(int error_type) {
		this.error_type = error_type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	private String msg;
}

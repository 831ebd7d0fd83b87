/*
 * A standalone holder, not a BaseResponse, that pairs a list of MyStudentsInfo with its own int
 * error_type.
 */
package com.tencent.tesly.api.response;

import java.util.List;

public class MyStudentsResponse {
	private List<MyStudentsInfo> myStudentsList;
	/**
	 * Reads 0 until set, as any int field does.
	 */
	private int error_type;


	public List<MyStudentsInfo> getMyStudentsList() {
		return myStudentsList;
	}

	public void setMyStudentsList(List<MyStudentsInfo> myStudentsList) {
		this.myStudentsList = myStudentsList;
	}

	public int getError_type() {
		return error_type;
	}

	public void setError_type(int error_type) {
		this.error_type = error_type;
	}
}

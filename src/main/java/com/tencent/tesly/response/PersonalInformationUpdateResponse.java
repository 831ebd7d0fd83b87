/*
 * Holds the outcome of a profile update as an int result and an errorType string, the same shape
 * as GiftResponse without openid.
 */
package com.tencent.tesly.response;

/**
 *  个人信息更新返回
 * <PersonalInformationUpdateResponse>
*/
public class PersonalInformationUpdateResponse {
	private String errorType;
	/**
	 * An unset result reads 0 because the field is a primitive int.
	 */
	private int result;
	public String getErrorType() {
		return errorType;
	}
	public int getResult() {
		return result;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public void setResult(int result) {
		this.result = result;
	}
	
}

/*
 * Holds the outcome of a gift exchange: the user's openid, an int result and an errorType string.
 * Nothing here maps result values to meanings.
 */
package com.tencent.tesly.response;

/**兑换礼物返回
 * <GiftResponse>
*/
public class GiftResponse {
	private String openid;
	private String errorType;
	/**
	 * result is a primitive int, so a response that never set it reads 0.
	 */
	private int result;
	public String getErrorType() {
		return errorType;
	}
	public String getOpenid() {
		return openid;
	}
	public int getResult() {
		return result;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setResult(int result) {
		this.result = result;
	}
}

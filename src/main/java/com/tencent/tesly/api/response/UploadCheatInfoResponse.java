/*
 * A BaseResponse whose toString override returns exactly the inherited text.
 */
package com.tencent.tesly.api.response;

public class UploadCheatInfoResponse extends BaseResponse {
	@Override
	public String toString() {
		return super.toString();
	}
}

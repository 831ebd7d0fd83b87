/*
 * A BaseResponse carrying a list of MyDigitExchangeInfo entries, with a gift type id and an rtTips
 * string beside it, and no toString override.
 */
package com.tencent.tesly.api.response;

import com.tencent.tesly.database.table.MyDigitExchangeInfo;

import java.util.List;

public class MyExchangeResponse extends BaseResponse{
	private int gift_type_id;
	private String rtTips;
	private List<MyDigitExchangeInfo> data;

	public int getGift_type_id() {
		return gift_type_id;
	}

	public void setGift_type_id(int gift_type_id) {
		this.gift_type_id = gift_type_id;
	}

	public String getRtTips() {
		return rtTips;
	}

	public void setRtTips(String rtTips) {
		this.rtTips = rtTips;
	}

	public List<MyDigitExchangeInfo> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list reference as is, not a copy.
	 */
	public void setData(List<MyDigitExchangeInfo> data) {
		this.data = data;
	}
}

/*
 * Carries the outcome of a single draw: a BaseResponse wrapping one LuckyDrawOnceReponseData with
 * a gift group id, gift id, gift message, int result code and reason text.
 */
package com.tencent.tesly.api.response;

public class LuckyDrawOnceReponse extends BaseResponse {
	private LuckyDrawOnceReponseData data;


	public LuckyDrawOnceReponseData getData() {
		return data;
	}

	public void setData(LuckyDrawOnceReponseData data) {
		this.data = data;
	}

	/**
	 * Unlike LikeResponse, this does not prepend super.toString(), so the text from BaseResponse
	 * is left out.
	 */
	@Override
	public String toString() {
		return "LuckyDrawOnceReponse{" +
				"data=" + data +
				'}';
	}

	/**
	 * A non-static inner class, so creating an instance needs an enclosing LuckyDrawOnceReponse.
	 */
	public class LuckyDrawOnceReponseData{
		/**
		 * The first two fields are protected and the other three private; the int fields read 0
		 * until set and the strings start null.
		 */
		protected int gift_group_id;
		protected String reason;
		private int gift_id;
		private String gift_msg;
		private int result;

		public int getGift_group_id() {
			return gift_group_id;
		}

		public void setGift_group_id(int gift_group_id) {
			this.gift_group_id = gift_group_id;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public int getGift_id() {
			return gift_id;
		}

		public void setGift_id(int gift_id) {
			this.gift_id = gift_id;
		}

		public String getGift_msg() {
			return gift_msg;
		}

		public void setGift_msg(String gift_msg) {
			this.gift_msg = gift_msg;
		}

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		@Override
		public String toString() {
			return "LuckyDrawOnceReponseData{" +
					"gift_group_id=" + gift_group_id +
					", result=" + result +
					", gift_id=" + gift_id +
					", gift_msg='" + gift_msg + '\'' +
					", reason='" + reason + '\'' +
					'}';
		}
	}
}

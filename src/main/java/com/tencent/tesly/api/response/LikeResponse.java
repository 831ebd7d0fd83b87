/*
 * Carries the result of a like action: a BaseResponse wrapping one LikeResponseData with a liked
 * flag and a like total, and toString puts the inherited text before its own.
 */
package com.tencent.tesly.api.response;

public class LikeResponse extends BaseResponse {
	private LikeResponseData data;
	

	public LikeResponseData getData() {
		return this.data;
	}

	public void setData(LikeResponseData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString()+"LikeResponse{" +
				"data=" + data +
				'}';
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing LikeResponse; its toString
	 * shows only totalLike.
	 */
	public class LikeResponseData{
		boolean hasLiked;
		int totalLike;

		public boolean isHasLiked() {
			return hasLiked;
		}

		public void setHasLiked(boolean hasLiked) {
			this.hasLiked = hasLiked;
		}

		public int getTotalLike() {
			return totalLike;
		}

		public void setTotalLike(int totalLike) {
			this.totalLike = totalLike;
		}

		@Override
		public String toString() {
			return "LikeResponseData{" +
					"totalLike=" + totalLike +
					'}';
		}
	}

}

/*
 * A BaseResponse whose payload is one MyAchievement, the same type kept in
 * com.tencent.tesly.database.table.
 */
package com.tencent.tesly.api.response;

import com.tencent.tesly.database.table.MyAchievement;

public class MyAchievementResponse extends BaseResponse{
	private MyAchievement data;

	public MyAchievement getData() {
		return data;
	}

	public void setData(MyAchievement data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MyAchievementResponse{" +
				"data=" + data +
				'}';
	}
}

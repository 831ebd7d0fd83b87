/*
 * A BaseResponse carrying a list of PersonalSortedData; toString gives the inherited text first
 * and then the list's own string form.
 */
package com.tencent.tesly.api.response;

import java.util.List;

public class PersonalSortedDataRespose extends BaseResponse{
	private List<PersonalSortedData> sortedData;

	public List<PersonalSortedData> getSortedData() {
		return sortedData;
	}

	public void setSortedData(List<PersonalSortedData> sortedData) {
		this.sortedData = sortedData;
	}

	@Override
	public String toString() {
		return super.toString()+"PersonalSortedDataRespose{" +
				"sortedData=" + sortedData +
				'}';
	}
}

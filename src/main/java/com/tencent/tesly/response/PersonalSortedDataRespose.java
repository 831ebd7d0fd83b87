/*
 * Wraps the ranking list of PersonalSortedData. The getter returns the stored list itself, so any
 * order it has is kept as given.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * <PersonalSortedDataRespose:用户积分排行榜>
 */
public class PersonalSortedDataRespose {
    public List<PersonalSortedData> getSortedData() {
        return sortedData;
    }

    public void setSortedData(List<PersonalSortedData> sortedData) {
        this.sortedData = sortedData;
    }

    private List<PersonalSortedData> sortedData;
}

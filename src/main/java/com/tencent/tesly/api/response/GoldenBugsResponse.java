/*
 * Holds a list of golden bug entries in a field named data, read and written through
 * getGoldenBugsDataList and setGoldenBugsDataList.
 */
package com.tencent.tesly.api.response;

import java.util.List;

public class GoldenBugsResponse {
    private List<GoldenBugsInfo> data;

    public List<GoldenBugsInfo> getGoldenBugsDataList() {
        return data;
    }

    public void setGoldenBugsDataList(List<GoldenBugsInfo> data) {
        this.data = data;
    }
}

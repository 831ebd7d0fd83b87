/*
 * Extends BaseResponse with a list of golden bug entries. The list stays null until
 * setGoldenBugsDataList stores one, and the getter returns that same list.
 */
package com.tencent.tesly.api.response;

import java.util.List;

public class BaseGoldenBugResponse extends BaseResponse {
    private List<GoldenBugsInfo> goldenBugsDataList;

    public List<GoldenBugsInfo> getGoldenBugsDataList() {
        return goldenBugsDataList;
    }

    public void setGoldenBugsDataList(List<GoldenBugsInfo> goldenBugsDataList) {
        this.goldenBugsDataList = goldenBugsDataList;
    }
}

/*
 * Wraps one list of GoldenBugsInfo entries. Its getter and setter hand the same list reference in
 * and out.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * 获取黄金bug排行的返回
 */
public class GoldenBugsResponse {
    public List<GoldenBugsInfo> getGoldenBugsDataList() {
        return goldenBugsDataList;
    }

    public void setGoldenBugsDataList(List<GoldenBugsInfo> goldenBugsDataList) {
        this.goldenBugsDataList = goldenBugsDataList;
    }

    private List<GoldenBugsInfo> goldenBugsDataList;

}

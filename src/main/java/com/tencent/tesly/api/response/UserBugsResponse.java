/*
 * A plain holder: each accessor only reads or writes its field with no check or copy, so a field
 * never set stays null (the list and the two strings) or 0 (total and size).
 */
package com.tencent.tesly.api.response;

import java.util.List;

/**
 * One page of the user's bugs: size entries of total, with the paging keys.
 */
public class UserBugsResponse extends BaseResponse {
    /**
     * The list reference is stored and returned as given, so callers share it, and nothing here
     * ties its length to size.
     */
    private List<BugBaseInfo> bugBaseInfoList;
    private int total;
    private int size;
    private String max;
    private String since;

    public List<BugBaseInfo> getBugBaseInfoList() {
        return bugBaseInfoList;
    }

    public void setBugBaseInfoList(List<BugBaseInfo> bugBaseInfoList) {
        this.bugBaseInfoList = bugBaseInfoList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    @Override
    public String toString() {
        // Starts with the base class's text, so its fields print before these.
        return super.toString() + "UserBugsResponse{" +
                "bugBaseInfoList=" + bugBaseInfoList +
                ", total=" + total +
                ", size=" + size +
                ", max='" + max + '\'' +
                ", since='" + since + '\'' +
                '}';
    }
}

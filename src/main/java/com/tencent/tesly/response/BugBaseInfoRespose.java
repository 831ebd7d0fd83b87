/*
 * Carries one page of bug entries together with paging figures: total, page, size, count, and the
 * string cursors max and since. It is a plain bean, and its accessors do no checks or derived
 * sums.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * <BugBaseInfoRespose:用户缺陷基本信息>
 */
public class BugBaseInfoRespose {
    /**
     * Returns the stored list object itself, not a copy, so a caller that changes it also changes
     * this response's content. The value is null when never set.
     */
    public List<BugBaseInfo> getBugBaseInfo() {
        return bugBaseInfo;
    }

    public int getCount() {
        return count;
    }

    public String getMax() {
        return max;
    }

    public int getPage() {
        return page;
    }

    public String getSince() {
        return since;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public void setBugBaseInfo(List<BugBaseInfo> bugBaseInfo) {
        this.bugBaseInfo = bugBaseInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * bug基本信息类
     */
    private List<BugBaseInfo> bugBaseInfo;
    /**
     * The int paging fields read 0 when never set, while max and since read null. Nothing here
     * checks that page times size matches total or count.
     */
    private int total;

    private int page;

    private int size;

    private int count;

    private String max;

    private String since;

}

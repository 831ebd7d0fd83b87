/*
 * Carries one page of bug records read from a server answer: the status fields inherited from
 * BaseResponse, plus the list and its paging numbers. Gson sets each field from the JSON key of
 * the same name, so renaming a field breaks the mapping. The getters and setters only read and
 * write these fields.
 */
package com.tencent.tesly.api.response;

import java.util.List;

/**
 * One page of bugs (of a task or of the user): count, size, total, page and the paging keys.
 */
public class BugBaseInfoRespose extends BaseResponse {
    private List<BugBaseInfo> bugBaseInfo;
    private int total;
    private int page;
    private int size;
    private int count;
    /**
     * The paging keys are kept as strings exactly as the server sends them; this class neither
     * parses nor compares them.
     */
    private String max;
    private String since;

    public List<BugBaseInfo> getBugBaseInfo() {
        return bugBaseInfo;
    }

    public void setBugBaseInfo(List<BugBaseInfo> bugBaseInfo) {
        this.bugBaseInfo = bugBaseInfo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
        // Puts the inherited status text first, so one log line shows ret, code and the page
        // together.
        return super.toString() + "BugBaseInfoRespose{" +
                "bugBaseInfo=" + bugBaseInfo +
                ", total=" + total +
                ", page=" + page +
                ", size=" + size +
                ", count=" + count +
                ", max='" + max + '\'' +
                ", since='" + since + '\'' +
                '}';
    }
}

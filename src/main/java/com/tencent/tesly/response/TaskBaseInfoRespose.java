/*
 * Carries one page of TaskBaseInfo entries with count, max, page, since, size and total, as a
 * plain bean with no logic. Its fields match PersonalTaskRespose field for field.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * <TaskBaseInfoRespose:任务列表的返回>
 */
public class TaskBaseInfoRespose {
    /**
     * Unset int paging fields read 0, and the max and since cursors read null.
     */
    private int count;
    private String max;
    private int page;
    private String since;
    private int size;
    /**
     * getTaskDataList returns this list reference itself, so changes made through it show up in
     * the response.
     */
    private List<TaskBaseInfo> taskDataList;
    private int total;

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

    public List<TaskBaseInfo> getTaskDataList() {
        return taskDataList;
    }

    public int getTotal() {
        return total;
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

    public void setTaskDataList(List<TaskBaseInfo> taskDataList) {
        this.taskDataList = taskDataList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}

/*
 * Carries one page of GiftBaseInfo items with the same paging fields as BugBaseInfoRespose: total,
 * page, size, count, max and since. The accessors do no checks, and the getter hands back the
 * stored list itself.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * <GiftBaseInfoResponse:礼品基本信息的返回信息>
 */
public class GiftBaseInfoResponse {

    /**
     * The int fields default to 0 when unset, and max and since are String cursors that default to
     * null.
     */
    private int total;
    private List<GiftBaseInfo> giftBaseInfo;
    private int page;
    private int size;
    private int count;
    private String max;
    private String since;

    public int getCount() {
        return count;
    }

    /**
     * Returns the list reference held by this object, or null if it was never set.
     */
    public List<GiftBaseInfo> getGiftBaseInfo() {
        return giftBaseInfo;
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

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftBaseInfo(List<GiftBaseInfo> giftBaseInfo) {
        this.giftBaseInfo = giftBaseInfo;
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
}

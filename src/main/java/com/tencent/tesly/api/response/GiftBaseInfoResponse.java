/*
 * Carries one page of gifts: the BaseResponse status fields, the gift list and the paging numbers,
 * filled by Gson from the JSON keys of the same names. The list elements are GiftBaseInfo rows
 * from the database table package, so a change to that table class changes what this answer can
 * read.
 */
package com.tencent.tesly.api.response;

import com.tencent.tesly.database.table.GiftBaseInfo;
import java.util.List;

/**
 * One page of the gifts of the points mall, in the form they are stored (GiftBaseInfo rows).
 */
public class GiftBaseInfoResponse extends BaseResponse {
    private List<GiftBaseInfo> giftBaseInfo;
    private int total;
    private int page;
    private int size;
    private int count;
    /**
     * max and since are paging keys kept as raw strings; nothing here parses them.
     */
    private String max;
    private String since;

    public List<GiftBaseInfo> getGiftBaseInfo() {
        return giftBaseInfo;
    }

    public void setGiftBaseInfo(List<GiftBaseInfo> giftBaseInfo) {
        this.giftBaseInfo = giftBaseInfo;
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
        // Prints the list through each GiftBaseInfo's toString, after the inherited status text.
        return super.toString() + "GiftBaseInfoResponse{" +
                "giftBaseInfo=" + giftBaseInfo +
                ", total=" + total +
                ", page=" + page +
                ", size=" + size +
                ", count=" + count +
                ", max='" + max + '\'' +
                ", since='" + since + '\'' +
                '}';
    }
}

/*
 * Extends BaseResponse with one page of point-history entries: the entry list plus the total and
 * page size counts as sent, each held and returned without checks.
 */
package com.tencent.tesly.api.response;

import java.util.List;

/**
 * One page of the user's point changes: size entries of total.
 */
public class AccountDetailResponse extends BaseResponse {
    private int total;
    private int size;
    /**
     * May be null, and nothing here checks that its length matches size.
     */
    private List<AccountDetailInfo> accountDetailList;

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

    public List<AccountDetailInfo> getAccountDetailList() {
        return accountDetailList;
    }

    public void setAccountDetailList(List<AccountDetailInfo> accountDetailList) {
        this.accountDetailList = accountDetailList;
    }

    @Override
    public String toString() {
        // Appends its own fields to the base class's string, so one log line shows both.
        return super.toString() + "AccountDetailResponse{" +
                "total=" + total +
                ", size=" + size +
                ", accountDetailList=" + accountDetailList +
                '}';
    }
}

/*
 * Carries a page of exchange records with an error text and type, the record list and two
 * counters, total and size.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class ExchangeRecordResponse {

    private String errorInfo;
    /**
     * Defaults to 0 when never set.
     */
    private int errorType;
    private ArrayList<ExchangeRecordResponseListInfo> dealList;
    private int total;
    /**
     * total and size are set independently and never checked against dealList.size(), so all three
     * can disagree.
     */
    private int size;

    public ArrayList<ExchangeRecordResponseListInfo> getDealList() {
        return dealList;
    }

    public void setDealList(ArrayList<ExchangeRecordResponseListInfo> dealList) {
        this.dealList = dealList;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}

/*
 * Holds the answer to a gift exchange: the BaseResponse status fields plus the user, the deal and
 * the flags the server returns. Gson fills each field by its JSON key; result here is a separate
 * int from the inherited ret and code.
 */
package com.tencent.tesly.api.response;

/**
 * Answer to a gift exchange: ret 0 = exchanged (200002 = a phone must be bound first); with the
 * deal id and whether the gift may be shared ("1").
 */
public class GiftResponse extends BaseResponse {
    private String openid;
    private int result;
    /**
     * errorType is a raw string code; this class gives it no meaning.
     */
    private String errorType;
    private String pointDealId;
    /**
     * share is a string, so testing it against "1" is a string comparison; a missing key leaves
     * null.
     */
    private String share;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getPointDealId() {
        return pointDealId;
    }

    public void setPointDealId(String pointDealId) {
        this.pointDealId = pointDealId;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    @Override
    public String toString() {
        return super.toString() + "GiftResponse{" +
                "openid='" + openid + '\'' +
                ", result=" + result +
                ", errorType='" + errorType + '\'' +
                ", pointDealId='" + pointDealId + '\'' +
                ", share='" + share + '\'' +
                '}';
    }
}

/*
 * Describes one exchange record as read from the server list. It does not extend BaseResponse, so
 * it carries no status fields of its own. Gson fills each field from the JSON key of the same
 * name, and an absent key leaves the Java default (0, false or null). The accessors only read and
 * write the fields, and toString lists them all for logging.
 */
package com.tencent.tesly.api.response;

/**
 * One exchange of the user: the gift, its cost, when, and whether it is done (updateTime is the
 * paging key).
 */
public class ExchangeRecordResponseListInfo {
    private int dealId;
    private String dealDate;
    private String dealType;
    private int dealCost;
    /**
     * dealDone reads false both when the server sends false and when the key is missing.
     */
    private boolean dealDone;
    private String giftId;
    private String giftName;
    private String giftImage;
    private int giftType;
    /**
     * Boxed, so an absent key leaves null here rather than false; code reading it must handle
     * three states: true, false and null.
     */
    private Boolean digitSubmenu;
    private String extraInfo;
    /**
     * Stored as a long, so large numeric values from the JSON do not overflow as they would in an
     * int.
     */
    private long updateTime;

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public int getDealCost() {
        return dealCost;
    }

    public void setDealCost(int dealCost) {
        this.dealCost = dealCost;
    }

    public boolean isDealDone() {
        return dealDone;
    }

    public void setDealDone(boolean dealDone) {
        this.dealDone = dealDone;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    /**
     * Returns the boxed value as it is; unboxing it into a boolean while it is null throws
     * NullPointerException.
     */
    public Boolean getDigitSubmenu() {
        return digitSubmenu;
    }

    public void setDigitSubmenu(Boolean digitSubmenu) {
        this.digitSubmenu = digitSubmenu;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "ExchangeRecordResponseListInfo{" +
                "dealId=" + dealId +
                ", dealDate='" + dealDate + '\'' +
                ", dealType='" + dealType + '\'' +
                ", dealCost=" + dealCost +
                ", dealDone=" + dealDone +
                ", giftId='" + giftId + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftImage='" + giftImage + '\'' +
                ", giftType=" + giftType +
                ", digitSubmenu=" + digitSubmenu +
                ", extraInfo='" + extraInfo + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}

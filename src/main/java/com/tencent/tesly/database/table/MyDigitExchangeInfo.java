/*
 * ORMLite-mapped details of one digital exchange the user made: a deal number, an exchange id, an
 * activation code, a password, an expiry and a delivery number. Each value is a plain column
 * filled through setters, and toString renders the whole record as one string.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我兑换的数码周边的信息封装类
 */
@DatabaseTable
public class MyDigitExchangeInfo extends BaseDaoEnabled<MyDigitExchangeInfo, String> {

    /** 购买单号 */
    @DatabaseField
    private String dealNumber;

    /** 兑换id */
    @DatabaseField
    private int dealId;

    /** 激活码 */
    @DatabaseField
    private String giftNumber;

    /** 口令 */
    @DatabaseField
    private String giftPwd;

    /** 截止日期 */
    @DatabaseField
    private String expire;

    /** 快递单号 */
    @DatabaseField
    private String deliveryNum;

    public String getDeliveryNum() {
        return deliveryNum;
    }

    public void setDeliveryNum(String deliveryNum) {
        this.deliveryNum = deliveryNum;
    }

    public String getDealNumber() {
        return dealNumber;
    }

    public void setDealNumber(String dealNumber) {
        this.dealNumber = dealNumber;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGiftPwd() {
        return giftPwd;
    }

    public void setGiftPwd(String giftPwd) {
        this.giftPwd = giftPwd;
    }

    /**
     * Expiry is stored and returned as text with no date parsing, so any comparison needs the
     * caller to parse it first.
     */
    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    /**
     * dealId here is a primitive int that reads 0 until set, unlike the Integer dealId in
     * ExchangeTipsData, which can be null.
     */
    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    /**
     * Includes all six fields in declaration order, with the activation code and password written
     * out verbatim.
     */
    @Override
    public String toString() {
        return "MyDigitExchangeInfo{" +
                "dealNumber='" + dealNumber + '\'' +
                ", dealId=" + dealId +
                ", giftNumber='" + giftNumber + '\'' +
                ", giftPwd='" + giftPwd + '\'' +
                ", expire='" + expire + '\'' +
                ", deliveryNum='" + deliveryNum + '\'' +
                '}';
    }
}

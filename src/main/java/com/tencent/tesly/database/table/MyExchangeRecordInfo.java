/*
 * ORMLite row for one entry in the user's exchange history, keyed by a string record id that is
 * separate from the int deal id. It holds the gift's id, name and image, the deal's cost, date and
 * type, a done flag, an update time and free extra text. Nothing here computes values; callers
 * fill the columns and read them back.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MyExchangeRecordInfo {
    @DatabaseField
    private String dealDate;

    /**
     * Text primary key, separate from dealId: nothing stops two records from sharing a dealId, but
     * they can never share an id.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String giftId;

    @DatabaseField
    private String giftImage;

    @DatabaseField
    private String userId;
    @DatabaseField
    private int dealId;

    @DatabaseField
    private int dealCost;

    @DatabaseField
    private String giftName;

    /**
     * Boxed Boolean, so it can be null; unboxing a null result of getDigitSubmenu in a condition
     * throws NullPointerException.
     */
    @DatabaseField
    private Boolean digitSubmenu;

    /**
     * giftType is an int while dealType is text, and this class defines neither set of values.
     */
    @DatabaseField
    private int giftType;

    @DatabaseField
    private String dealType;

    /**
     * Primitive boolean, false on a new object until setDealDone is called.
     */
    @DatabaseField
    private boolean dealDone;

    /**
     * A long stored exactly as given; this class fixes no unit for it.
     */
    @DatabaseField
    private long updateTime;

    @DatabaseField
    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isDealDone() {
        return dealDone;
    }

    public void setDealDone(boolean dealDone) {
        this.dealDone = dealDone;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public Boolean getDigitSubmenu() {
        return digitSubmenu;
    }

    public void setDigitSubmenu(Boolean digitSubmenu) {
        this.digitSubmenu = digitSubmenu;
    }

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDealCost() {
        return dealCost;
    }

    public void setDealCost(int dealCost) {
        this.dealCost = dealCost;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * ORMLite-mapped record of one gift's basic data, keyed by a string gift id. Most columns are
 * text, and only the stock amount and the limit flag are ints. Any numbers or dates kept as text
 * have to be parsed by the callers. Extending BaseDaoEnabled lets an instance save itself through
 * an attached DAO.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class GiftBaseInfo extends BaseDaoEnabled {
    /**
     * String primary key, so two objects with the same giftid refer to the same row.
     */
    @DatabaseField(id = true)
    private String giftid;
    @DatabaseField(canBeNull = true)
    private String giftbrief;
    @DatabaseField(canBeNull = true)
    private String giftname;
    @DatabaseField(canBeNull = true)
    private String giftimg;
    /**
     * Primitive int, so a gift built without calling setGiftamount reads as amount 0, never null.
     */
    @DatabaseField
    private int giftamount;
    @DatabaseField(canBeNull = true)
    private String giftstate;
    /**
     * Kept as a String, so sorting or summing points needs parsing first; as text, "10" sorts
     * before "9".
     */
    @DatabaseField(canBeNull = true)
    private String giftpoint;
    @DatabaseField(canBeNull = true)
    private String giftupdatedate;
    /**
     * giftremained is text while giftamount is an int, and nothing in this class keeps the two
     * consistent.
     */
    @DatabaseField(canBeNull = true)
    private String giftremained;
    /**
     * Int flag whose values get no meaning in this class; it reads 0 on a new object until set.
     */
    @DatabaseField
    private int limitedgiftexchangeflag;
    @DatabaseField(canBeNull = true)
    private String giftdetailurl;

    public String getGiftdetailurl() {
        return giftdetailurl;
    }

    public void setGiftdetailurl(String giftdetailurl) {
        this.giftdetailurl = giftdetailurl;
    }

    public int getLimitedgiftexchangeflag() {
        return limitedgiftexchangeflag;
    }

    public void setLimitedgiftexchangeflag(int limitedgiftexchangeflag) {
        this.limitedgiftexchangeflag = limitedgiftexchangeflag;
    }

    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
    }

    public String getGiftupdatedate() {
        return giftupdatedate;
    }

    public void setGiftupdatedate(String giftupdatedate) {
        this.giftupdatedate = giftupdatedate;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftbrief() {
        return giftbrief;
    }

    public void setGiftbrief(String giftbrief) {
        this.giftbrief = giftbrief;
    }

    public String getGiftstate() {
        return giftstate;
    }

    public void setGiftstate(String giftstate) {
        this.giftstate = giftstate;
    }

    public String getGiftpoint() {
        return giftpoint;
    }

    public void setGiftpoint(String giftpoint) {
        this.giftpoint = giftpoint;
    }

    public String getGiftremained() {
        return giftremained;
    }

    public void setGiftremained(String giftremained) {
        this.giftremained = giftremained;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }


}

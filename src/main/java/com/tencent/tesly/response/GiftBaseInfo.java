/*
 * Describes one gift as a plain bean whose eight fields are all Strings, including the point cost,
 * the remaining stock and the update date. Accessors only store and return values. Nothing
 * converts or validates them, so a caller doing arithmetic on giftpoint or giftremained must parse
 * them first.
 */
package com.tencent.tesly.response;

/**
 * <GiftBaseInfo:礼品基本信息>
 */
public class GiftBaseInfo {
    private String giftbrief;
    private String giftid;
    private String giftimg;
    private String giftname;
    /**
     * giftpoint and giftremained are text. Parsing can fail on a value that is null or not a
     * number, and handling that is left to the caller.
     */
    private String giftpoint;
    private String giftremained;
    private String giftstate;
    private String giftupdatedate;

    public String getGiftbrief() {
        return giftbrief;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGiftpoint() {
        return giftpoint;
    }

    public String getGiftremained() {
        return giftremained;
    }

    public String getGiftstate() {
        return giftstate;
    }

    public String getGiftupdatedate() {
        return giftupdatedate;
    }

    public void setGiftbrief(String giftbrief) {
        this.giftbrief = giftbrief;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setGiftpoint(String giftpoint) {
        this.giftpoint = giftpoint;
    }

    public void setGiftremained(String giftremained) {
        this.giftremained = giftremained;
    }

    public void setGiftstate(String giftstate) {
        this.giftstate = giftstate;
    }

    public void setGiftupdatedate(String giftupdatedate) {
        this.giftupdatedate = giftupdatedate;
    }

}

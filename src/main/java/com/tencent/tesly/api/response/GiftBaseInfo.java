/*
 * Describes one gift by its state, point value, remaining amount, brief, id, image, name and
 * update date, all held as text.
 */
package com.tencent.tesly.api.response;

//终端用户查询具体某个礼品信息
public class GiftBaseInfo {
    /**
     * No allowed values for giftstate are defined or checked in this class.
     */
    private String giftstate;
    /**
     * giftpoint and giftremained are Strings, so comparing or subtracting them needs parsing
     * first. For example, "120" parses to 120 with Integer.parseInt, while an empty or null value
     * throws there.
     */
    private String giftpoint;
    private String giftremained;
    private String giftbrief;
    private String giftid;
    private String giftimg;
    private String giftname;
    /**
     * Kept as text with no date parsing, so its format is whatever was set.
     */
    private String giftupdatedate;

    public String getGiftupdatedate() {
        return giftupdatedate;
    }

    public void setGiftupdatedate(String giftupdatedate) {
        this.giftupdatedate = giftupdatedate;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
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

}

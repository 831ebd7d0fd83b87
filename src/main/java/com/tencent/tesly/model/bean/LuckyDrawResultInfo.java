/*
 * Plain data holder for one lucky-draw result entry, with three text fields for the date-time, the
 * gift message and the nickname, each read and written through its own getter and setter.
 */
package com.tencent.tesly.model.bean;

public class LuckyDrawResultInfo {

    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String datetime;
    private String giftmsg;
    private String nickname;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getGiftmsg() {
        return giftmsg;
    }

    public void setGiftmsg(String giftmsg) {
        this.giftmsg = giftmsg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

/*
 * Fills the login parameter map once, in the constructor, from the account values that AccountUtil
 * stores for the given context. Each field holds a map key name, and platform is always sent as
 * "1". Any value that AccountUtil returns as null is dropped by addParams, while an empty string
 * is kept, except for teacherId. No token is added here.
 */
package com.tencent.tesly.data.param;

import android.content.Context;

import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.AccountUtil;

public class LoginTeslyNewParams extends BaseOkParams {

    private String uin = "uin";

    private String platform = "platform";

    private String nickname = "nickname";

    private String avatar = "avatar";

    private String channel = "channel";

    private String pskey = "pskey";

    private String a2 = "a2";

    private String skey = "skey";

    private String st = "st";

    private String ticket = "ticket";

    private String teacherId = "teacherId";


    public LoginTeslyNewParams(Context context) {
        addParams(uin, AccountUtil.getUin(context));
        addParams(platform, "1");
        addParams(nickname, AccountUtil.getNickname(context));
        addParams(avatar, AccountUtil.getAvatar(context));
        addParams(channel, AccountUtil.getChannel(context));
        addParams(pskey, AccountUtil.getPskey(context));
        addParams(skey, AccountUtil.getSkey(context));
        addParams(st, AccountUtil.getSt(context));
        addParams(a2, AccountUtil.getA2(context));
        addParams(ticket, AccountUtil.getTicket(context));
        String teacherIdLocal = AccountUtil.getTeacherId(context);
        // This check keeps an empty teacher id out of the map, since addParams only drops nulls
        // and would otherwise store an empty string.
        if(!StringUtils.isEmpty(teacherIdLocal))
            addParams(teacherId, teacherIdLocal);
    }

    /**
     * The getters and setters below read or replace the key name held in each field, not the
     * values in the map. Calling one after construction has no effect on the parameters already
     * stored.
     */
    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPskey() {
        return pskey;
    }

    public void setPskey(String pskey) {
        this.pskey = pskey;
    }

    public String getA2() {
        return a2;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }


    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

}

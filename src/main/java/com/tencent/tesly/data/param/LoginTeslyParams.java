/*
 * Fills the login map in the constructor from the values AccountUtil stores; the uin is stored
 * under userid and the avatar under userImage. A teacher id is added only when it is not empty,
 * and a token computed from the uin is added last. Unlike the accessors of the newer login params
 * class, these setters write straight into the map. Each one replaces the value stored under its
 * key by the constructor.
 */
package com.tencent.tesly.data.param;

import android.content.Context;

import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.TokenUtils;

public class LoginTeslyParams extends BaseOkParams {

    private String userid = "userid";

    private String regSRC = "regSRC";

    private String nickname = "nickname";

    private String userImage = "userImage";

    private String channel = "channel";

    private String pskey = "pskey";

    private String a2 = "a2";

    private String skey = "skey";

    private String st = "st";

    private String teacherId = "teacherId";

    public LoginTeslyParams(Context context){
        addParams(userid, AccountUtil.getUin(context));
        addParams(regSRC, AccountUtil.getRegSrc(context));


        addParams(nickname, AccountUtil.getNickname(context));
        addParams(userImage, AccountUtil.getAvatar(context));
        addParams(channel, AccountUtil.getChannel(context));
        addParams(pskey, AccountUtil.getPskey(context));
        addParams(a2, AccountUtil.getA2(context));
        addParams(skey, AccountUtil.getSkey(context));
        addParams(st, AccountUtil.getSt(context));
        String teaherIdLocal = AccountUtil.getTeacherId(context);
        if (!StringUtils.isEmpty(teaherIdLocal)){
            addParams(teacherId, teaherIdLocal);
        }

        // token is derived from uin + "Tesly" + salt
        String uin=AccountUtil.getUin(context);
        // The literal here matches USER_PLATFORM. If getUin returns null, Java string
        // concatenation turns it into the text null, while the userid entry itself was already
        // skipped.
        String tk=TokenUtils.makeToken(uin+"Tesly"+TokenUtils.tokenSalt);
        setToken(tk);
    }

    /**
     * Overwrites the userid stored by the constructor; the token was computed from the earlier uin
     * and is not recomputed.
     */
    public void setUserid(String userid) {
        addParams(this.userid, userid);
    }

    public void setRegSRC(String regSRC) {
        addParams(this.regSRC, regSRC);
    }

    public void setNickname(String nickname) {
        addParams(this.nickname, nickname);
    }

    public void setUserImage(String userImage) {
        addParams(this.userImage, userImage);
    }

    public void setChannel(String channel) {
        addParams(this.channel, channel);
    }

    public void setPskey(String pskey) {
        addParams(this.pskey, pskey);
    }

    public void setA2(String a2) {
        addParams(this.a2, a2);
    }

    public void setSkey(String skey) {
        addParams(this.skey, skey);
    }

    public void setSt(String st) {
        addParams(this.st, st);
    }

    public void setTeacherId(String teacherId) {
        addParams(this.teacherId, teacherId);
    }
}

/*
 * Message send parameters stored through the inherited paramsPut: the sender, receiver, text and
 * an extra field as strings, and the message type as an int.
 */
package com.tencent.tesly.api.params;

/**
 * 社交化接口：留言
 */
public class TeachSendMessageParams extends BaseRequestSortParams {
    private String from = "from";//	留言的发起者id
    private String to = "to";//	接收留言者id
    private String msg = "msg";//	留言内容
    private String type = "type";//	留言类型
    private String other = "other";

    public void setFrom(String from) {
        paramsPut(this.from, from);
    }

    public void setTo(String to) {
        paramsPut(this.to, to);
    }

    public void setMsg(String msg) {
        paramsPut(this.msg, msg);
    }

    public void setType(int type) {
        paramsPut(this.type, type);
    }

    public void setOther(String other) {
        paramsPut(this.other, other);
    }

}

package com.tencent.tesly.data.param;

/**
 * JSON body of binding the user to an inviter: the invitation code.
 */
public class BindInviteParams {

    private String inviteCode;

    public BindInviteParams(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public String toString() {
        return "BindInviteParams{" +
                "inviteCode='" + inviteCode + '\'' +
                '}';
    }
}

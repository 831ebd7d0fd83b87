/*
 * Declares the bind-invite reply: BindInviteResponse extends BaseResponse and carries a
 * BindInviteResponseData payload.
 */
package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.BaseResponse;

public class InviteBean {

    public static class BindInviteResponse extends BaseResponse {
        private BindInviteResponseData data;

        public BindInviteResponseData getData() {
            return data;
        }

        public void setData(BindInviteResponseData data) {
            this.data = data;
        }
    }

    /**
     * Declares no fields, so it carries nothing beyond whether it is present.
     */
    public static class BindInviteResponseData {

    }
}

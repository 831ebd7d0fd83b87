package com.tencent.tesly.api.response;

/**
 * Answer to a bug upload: ret 0 = stored; -15 carries the server's reason in msg.
 */
public class UploadBugResponse extends BaseResponse {

    @Override
    public String toString() {
        return super.toString() + "UploadBugResponse{}";
    }
}

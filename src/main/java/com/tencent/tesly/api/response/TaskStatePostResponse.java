package com.tencent.tesly.api.response;

/**
 * Answer to posting the user's task state; only the status fields.
 */
public class TaskStatePostResponse extends BaseResponse {

    @Override
    public String toString() {
        return super.toString() + "TaskStatePostResponse{}";
    }
}

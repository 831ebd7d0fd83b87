package com.tencent.tesly.api.response;

/**
 * The user's progress state of one task as the server keeps it.
 */
public class PersonalTaskStateResponse extends BaseResponse {
    private String process_state;

    public String getProcess_state() {
        return process_state;
    }

    public void setProcess_state(String process_state) {
        this.process_state = process_state;
    }

    @Override
    public String toString() {
        return super.toString() + "PersonalTaskStateResponse{" +
                "process_state='" + process_state + '\'' +
                '}';
    }
}

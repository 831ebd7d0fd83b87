package com.tencent.tesly.api.response;

import java.io.Serializable;

/**
 * Answer to a bug appeal upload: result 0 = accepted, with how many appeals the user made and may
 * make. Passed to the appeal screen as an Intent extra, so it is Serializable.
 */
public class BugAppealUploadResultResponse implements Serializable {
    private int result;
    private String msg;
    private int done_appeal_time;
    private int total_appeal_time;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDone_appeal_time() {
        return done_appeal_time;
    }

    public void setDone_appeal_time(int done_appeal_time) {
        this.done_appeal_time = done_appeal_time;
    }

    public int getTotal_appeal_time() {
        return total_appeal_time;
    }

    public void setTotal_appeal_time(int total_appeal_time) {
        this.total_appeal_time = total_appeal_time;
    }

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "BugAppealUploadResultResponse{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", done_appeal_time=" + done_appeal_time +
                ", total_appeal_time=" + total_appeal_time +
                '}';
    }
}

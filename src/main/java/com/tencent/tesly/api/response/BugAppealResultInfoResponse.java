/*
 * Carries the outcome of one bug appeal as a BaseResponse subclass whose single data field holds a
 * static nested record. The record stores the bug id, title, appeal reason and remark, state,
 * attachment and update time as text. Its accessors only get and set, and toString lists every
 * field.
 */
package com.tencent.tesly.api.response;

public class BugAppealResultInfoResponse extends BaseResponse {
    /**
     * Null until setData stores a record; getData then returns that same object.
     */
    private BugAppealResultInfoResponseData data;

    public BugAppealResultInfoResponseData getData() {
        return data;
    }

    public void setData(BugAppealResultInfoResponseData data) {
        this.data = data;
    }

    /**
     * Static nested, so instances need no enclosing response object.
     */
    public static class BugAppealResultInfoResponseData {

        private String bugId;
        private String bug_title;
        private String appeal_remark;
        private String appeal_reason;
        private String bug_state;
        /**
         * A single String; no splitting or parsing of it happens here.
         */
        private String bug_attachment;
        private String update_time;

        public String getAppeal_reason() {
            return appeal_reason;
        }

        public void setAppeal_reason(String appeal_reason) {
            this.appeal_reason = appeal_reason;
        }

        public String getAppeal_remark() {
            return appeal_remark;
        }

        public void setAppeal_remark(String appeal_remark) {
            this.appeal_remark = appeal_remark;
        }

        public String getBug_title() {
            return bug_title;
        }

        public void setBug_title(String bug_title) {
            this.bug_title = bug_title;
        }

        public String getBug_attachment() {
            return bug_attachment;
        }

        public void setBug_attachment(String bug_attachment) {
            this.bug_attachment = bug_attachment;
        }

        public String getBug_state() {
            return bug_state;
        }

        public void setBug_state(String bug_state) {
            this.bug_state = bug_state;
        }

        public String getBugId() {
            return bugId;
        }

        public void setBugId(String bugId) {
            this.bugId = bugId;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        /**
         * Each field is wrapped in single quotes, and a null one prints as 'null'; for example, a
         * null bugId gives bugId='null'. The output puts appeal_reason and appeal_remark before
         * bug_title, unlike the declaration order.
         */
        @Override
        public String toString() {
            return "BugAppealResultInfoResponseData{" +
                    "bugId='" + bugId + '\'' +
                    ", appeal_reason='" + appeal_reason + '\'' +
                    ", appeal_remark='" + appeal_remark + '\'' +
                    ", bug_title='" + bug_title + '\'' +
                    ", bug_attachment='" + bug_attachment + '\'' +
                    ", bug_state='" + bug_state + '\'' +
                    ", update_time='" + update_time + '\'' +
                    '}';
        }
    }
}

/*
 * Wraps one appeal-info payload in a BaseResponse subclass. The outer class holds a single data
 * object. The static nested class holds counts of videos, attachments and app logs, two
 * appeal-time counters, the bug detail text and image addresses.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class BugAppealInfoResponse extends BaseResponse {
    /**
     * Public as well as exposed through getData and setData, so code can replace it directly
     * without going through the setter.
     */
    public BugAppealInfoResponseData data;

    public BugAppealInfoResponseData getData() {
        return data;
    }

    public void setData(BugAppealInfoResponseData data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer response instance.
     */
    public static class BugAppealInfoResponseData {

        /**
         * The int counts default to 0 when never set, so a 0 cannot tell an absent count from a
         * real zero.
         */
        private int video_count;
        private int total_appeal_time;
        private int done_appeal_time;
        private String bug_detail;
        private int attach_count;
        private int applog_count;
        /**
         * Stays null until set, so callers should check it before iterating.
         */
        private ArrayList<String> bug_images;

        public int getVideo_count() {
            return video_count;
        }

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
        }

        public int getTotal_appeal_time() {
            return total_appeal_time;
        }

        public void setTotal_appeal_time(int total_appeal_time) {
            this.total_appeal_time = total_appeal_time;
        }

        public int getDone_appeal_time() {
            return done_appeal_time;
        }

        public void setDone_appeal_time(int done_appeal_time) {
            this.done_appeal_time = done_appeal_time;
        }

        public String getBug_detail() {
            return bug_detail;
        }

        public void setBug_detail(String bug_detail) {
            this.bug_detail = bug_detail;
        }

        public int getAttach_count() {
            return attach_count;
        }

        public void setAttach_count(int attach_count) {
            this.attach_count = attach_count;
        }

        public int getApplog_count() {
            return applog_count;
        }

        public void setApplog_count(int applog_count) {
            this.applog_count = applog_count;
        }

        public ArrayList<String> getBug_images() {
            return bug_images;
        }

        public void setBug_images(ArrayList<String> bug_images) {
            this.bug_images = bug_images;
        }

    }
}

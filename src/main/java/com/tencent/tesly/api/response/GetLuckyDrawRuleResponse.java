/*
 * Carries lucky-draw rules in a BaseResponse subclass whose data field holds an inner record. The
 * record has a pause flag, remaining and total counts, rule text, a notify flag with title,
 * content and extra note, and a score cost.
 */
package com.tencent.tesly.api.response;

public class GetLuckyDrawRuleResponse extends BaseResponse {

    private GetLuckyDrawRuleResponseData data;

    public GetLuckyDrawRuleResponseData getData() {
        return data;
    }

    public void setData(GetLuckyDrawRuleResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Joins the inherited text and this class's text with no space or newline between them.
        return super.toString() + "GetLuckyDrawRuleResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an outer response, and construction
     * from outside needs outer.new.
     */
    public class GetLuckyDrawRuleResponseData{
        /**
         * Booleans default to false and ints to 0 when unset, so a record never filled reads as
         * not paused, notify hidden and cost 0.
         */
        private boolean pause;
        private int rest_time;
        private int total_time;
        private String rule_detail;
        private boolean is_show_notify;
        private int cost_score;
        private String extra_notify;
        private String title;
        private String content;

        /**
         * The field keeps its is_ prefix, so the getter becomes isIs_show_notify and the setter
         * setIs_show_notify.
         */
        public boolean isIs_show_notify() {
            return is_show_notify;
        }

        public void setIs_show_notify(boolean is_show_notify) {
            this.is_show_notify = is_show_notify;
        }

        public int getCost_score() {
            return cost_score;
        }

        public void setCost_score(int cost_score) {
            this.cost_score = cost_score;
        }

        public String getExtra_notify() {
            return extra_notify;
        }

        public void setExtra_notify(String extra_notify) {
            this.extra_notify = extra_notify;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isPause() {
            return pause;
        }

        public void setPause(boolean pause) {
            this.pause = pause;
        }

        public int getRest_time() {
            return rest_time;
        }

        public void setRest_time(int rest_time) {
            this.rest_time = rest_time;
        }

        public String getRule_detail() {
            return rule_detail;
        }

        public void setRule_detail(String rule_detail) {
            this.rule_detail = rule_detail;
        }

        public int getTotal_time() {
            return total_time;
        }

        public void setTotal_time(int total_time) {
            this.total_time = total_time;
        }

        /**
         * Lists only rest_time, total_time and rule_detail; pause, the notify fields, cost_score,
         * title and content never appear in logs. Example: rest_time 2, total_time 5 and rule text
         * r give GetLuckyDrawRuleResponseData{rest_time=2, total_time=5, rule_detail='r'}.
         */
        @Override
        public String toString() {
            return "GetLuckyDrawRuleResponseData{" +
                    "rest_time=" + rest_time +
                    ", total_time=" + total_time +
                    ", rule_detail='" + rule_detail + '\'' +
                    '}';
        }


    }
}

/*
 * Holds one row of an appeal list as four text fields (title, state, update time and point), each
 * read and written only by its accessor pair.
 */
package com.tencent.tesly.api.response;

public class BugAppealListInfo {
    private String bug_title;
    private String bug_state;
    private String bug_update_time;
    /**
     * The point is text, not a number, so it must be parsed before any sum or comparison.
     */
    private String bug_point;

    public String getBug_title() {
        return bug_title;
    }

    public void setBug_title(String bug_title) {
        this.bug_title = bug_title;
    }

    public String getBug_state() {
        return bug_state;
    }

    public void setBug_state(String bug_state) {
        this.bug_state = bug_state;
    }

    public String getBug_update_time() {
        return bug_update_time;
    }

    public void setBug_update_time(String bug_update_time) {
        this.bug_update_time = bug_update_time;
    }

    public String getBug_point() {
        return bug_point;
    }

    public void setBug_point(String bug_point) {
        this.bug_point = bug_point;
    }

}

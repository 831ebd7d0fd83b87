/*
 * Defines string keys for user actions, mostly naming where feedback was started from, plus a
 * feedback total and a key for viewing one's own feedback inside task details.
 */
package com.tencent.tesly.stat;

/**
 * 
 * ClassName:UserAction
 * Function: user action keys
 */
public class UserAction {

    public static final String UA_FEEDBACK_FROM_TASK_DETAIL = "ua_feedback_from_task_detail";
    
    public static final String UA_FEEDBACK_FROM_TASK_LIST = "ua_feedback_from_task_list";
    
    public static final String UA_FEEDBACK_FROM_FLOAT_VIEW = "ua_feedback_from_float_view";
    
    public static final String UA_FEEDBACK_TOTAL = "ua_feedback_total";
    
    public static final String UA_MY_FEEDBACK_IN_TASK_DETAIL = "ua_my_feedback_in_task_detail";
}

/*
 * Reason codes for a task's state. Five are strings, and errorType15 is an int, so it must be
 * compared as a number.
 */
package com.tencent.tesly.desctype;

public class TaskStateReasonType {
    public final static String errorType400 = "400";
    public final static String errorType200 = "200";
    public final static String errorType401 = "401";
    public final static String errorType500 = "500";
    public final static String errorType13 = "-13";
    public final static int errorType15 = -15;
}

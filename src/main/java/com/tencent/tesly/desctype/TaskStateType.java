/*
 * String codes for the four lifecycle states a task can report.
 */
package com.tencent.tesly.desctype;

/**
 * Task状态类型
 */
public class TaskStateType {
    public final static String NEW = "new";
    public final static String WORKING = "working";
    public final static String DIED = "died";
    public final static String CLOSE = "closed";
}

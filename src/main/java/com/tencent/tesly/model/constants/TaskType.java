/*
 * String labels for task kinds: the manual and auto keys plus Chinese display texts. The fields
 * are public and not final, so an assignment anywhere changes them for the whole process.
 */
package com.tencent.tesly.model.constants;

public class TaskType {
    public static String MANUAL = "manual";
    public static String AUTO = "auto";
    public static String TEXT_MANUAL = "手动测试";
    public static String TEXT_AUTO = "自动测试";
    public static String TEXT_NORMAL_TASK = "普通任务";
    public static String TEXT_VIP_TASK = "VIP专享";
}

/*
 * String codes for a bug's review state, plus display labels for tabs and descriptions.
 */
package com.tencent.tesly.desctype;

/**
 * Bug状态类型
 */
public class BugStateType {
    public final static String NEW = "open";                // 审核中
    public final static String WORKING = "working";         // 初筛通过
    public final static String REOPEN = "reopen";           // 审核通过
    public final static String DUPLICATED = "duplicated";   // 已知BUG
    public final static String REJECTED = "rejected";       // 无效BUG
    public final static String COMPLETED = "completed";     // 申诉中

    public static final String[] BugStateTypeTab = {"审核中", "审核通过", "审核不通过"};

    /**
     * The first six labels follow the declaration order of the six constants above, and a seventh
     * label covers an unknown state.
     */
    public static final String[] BugStateTypeDesc = {"审核中", "初筛通过", "审核通过", "已知BUG", "无效BUG", "申诉中", "状态未知"};
}

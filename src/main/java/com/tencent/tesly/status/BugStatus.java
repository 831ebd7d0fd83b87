/*
 * Labels read by array index; reordering or inserting entries changes which label each index
 * shows, and an out-of-range index throws.
 */
package com.tencent.tesly.status;

/**
 * BUG状态和审核结果的显示文字
 *
 */
public class BugStatus {

    public static final String[] statuses = new String[]{
            "审核中", "初筛通过", "审核通过",
            "已知BUG", "无效BUG", "申诉中", "状态未知"
        };

    public static final String[] auditResults = new String[]{
            "审核中", "审核通过", "审核不通过"
    };
}

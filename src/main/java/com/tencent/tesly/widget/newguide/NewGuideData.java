/*
 * Single-bit flags, one per first-use guide, that NewGuideUtil tests and clears in a stored mask.
 * ALL sets all five bits, 0x1F.
 */
package com.tencent.tesly.widget.newguide;

public class NewGuideData {
    public static final int TASK_RECEIVE = 0x1;
    public static final int TASK_DETAIL = 0x1 << 1;
    public static final int BUG_UPLOAD = 0x1 << 2;
    public static final int GIFT_EXCHANGE = 0x1 << 3;
    public static final int GIFT_RECEIVE = 0x1 << 4;
    public static final int ALL = TASK_RECEIVE | TASK_DETAIL | BUG_UPLOAD | GIFT_EXCHANGE | GIFT_RECEIVE;
}

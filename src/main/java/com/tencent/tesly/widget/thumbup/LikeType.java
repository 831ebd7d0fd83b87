/*
 * Integer codes for the kinds of item a like can target; LikeUtil sends one as the like type in
 * each request and switches on it for event tracking.
 */
package com.tencent.tesly.widget.thumbup;

public class LikeType {
    public static final int LIKE_RANK_TOTAL =     0;  //总榜
    public static final int LIKE_RANK_MONTH =     1;  //月榜
    public static final int LIKE_EXCELLENT_USER = 2;  //达人榜
    public static final int LIKE_GOLD_BUG =       3;  //黄金bug
    public static final int LIKE_ACHIEVEMENT =    4;  //成就
    public static final int LIKE_STUDENT =        5;  //大神
    public static final int LIKE_MOMENT =         6;  //情报板
    public static final int LIKE_TASK_STAR =      7;  //黑马
}

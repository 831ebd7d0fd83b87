/*
 * Page sizes for the list screens, plus sentinel and default values in both string and long form.
 * The value pairs are kept equal: -1 for invalid and 0 for default. It also holds the two
 * operation names used for paging direction.
 */
package com.tencent.tesly.api;

/**
 * description:逻辑常量<br>
 */
public class PullConstant {
    /**
     * 每页展示的积分兑换信息条数
     */
    public static final int POINT_MALL_COUNT = 20;
    /**
     * 每页展示的任务条数
     */
    public static final int TASK_COUNT = 20;
    /**
     * 每页展示优秀bug测试人数
     */
    public static final int EXCELLENT_USER_COUNT = 20;
    /**
     * 账户明细
     */
    public static final int ACCOUNT_DETAIL_COUNT = 20;

    /**
     * 我的兑换列表
     */
    public static final int MY_EXCHANGE_LIST_COUNT = 20;

    /**
     * 每页bug数目
     */
    public static final int USER_BUGS_COUNT = 100;

    /**
     * 感谢我的用户的个数
     */
    public static final int UPDATE_THANKS_USER_COUNT = 1000;

    /**
     * The string and long forms must stay equal, both meaning -1.
     */
    public static final String INVALID_VALUE = "-1";
    public static final long INVALID_VALUE_LONG = -1L;

    /**
     * Default value pair, 0 as a string and as a long.
     */
    public static final String DEFAULT_VALUE = "0";
    public static final long DEFAULT_VALUE_LONG = 0L;
    public static final int PAGE = 1;
    public static final String OPERATION_UP = "UP";
    public static final String OPERATION_DOWN = "DOWN";
}

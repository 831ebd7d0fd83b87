/*
 * Integer codes for the kinds of service a task can be, with a check that picks out bug-test
 * tasks.
 */
package com.tencent.tesly.model.constants;

public class ServiceType {
    /**
     * 服务类型
     * 0：漏洞测试
     * 1：数据收集
     */
    public static final int BUG_TEST = 0;
    public static final int DATA_COLLECT = 1;
    public static final int PRODUCT_SURVEY = 2;
    public static final int PRODUCT_EVALUATE = 3;
    public static final int DATA_COLLECT_METHOD = 4;

    /**
     * True only for code 0; every other code, unknown ones included, gives false.
     */
    public static boolean isBugTestTask(int serviceType) {
        return serviceType == BUG_TEST;
    }
}

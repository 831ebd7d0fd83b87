/*
 * String codes for the states a gift can be in, each annotated with its display meaning.
 */
package com.tencent.tesly.desctype;

/**
 * 礼品状态类型
 */
public class GiftStateType {
    public static final String OUT_OF_STOCK = "out_of_stock";    // 售完
    public static final String ALIVE = "alive";                     // 上架
    public static final String DELISTED = "delisted";               // 下架
    public static final String NEW = "new";                         // 新建
    public static final String LIMITED = "limited";                 // 限量
}

/*
 * Integer codes 0 to 3 for the kinds of gift: real, ELETRONIC, cash and other.
 */
package com.tencent.tesly.desctype;

/**
 * Gift类型说明
 */
public class GiftType {

    public static final int REAL = 0;

    public static final int ELETRONIC = 1;

    public static final int CASH = 2;

    public static final int OTHER = 3;
}

/*
 * Booleans encoded as the text flags "1" for true and "0" for false.
 */
package com.tencent.tesly.model.constants;

public class StringBoolean {
    public static final String TRUE = "1";
    public static final String FALSE = "0";
}

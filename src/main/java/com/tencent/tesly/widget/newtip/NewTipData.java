/*
 * Single-bit flags, one per one-time hint, tested against the mask that SettingUtil stores. ALL is
 * 0xFFFF, which sets the low sixteen bits and so covers all eight defined flags.
 */
package com.tencent.tesly.widget.newtip;

public class NewTipData {
    public static final int NEW_TIP_SCORE = 0x1;
    public static final int NEW_TIP_TAG_DRAG = 0x1 << 1;
    public static final int NEW_TIP_APPEAL = 0x1 << 2;
    public static final int NEW_TIP_LUCKY_DRAW = 0x1 << 3;
    public static final int NEW_TIP_NOTIFY_STUDENT = 0x1 << 4;
    public static final int NEW_TIP_OTHER_ACHIEVEMENT = 0x1 << 5;
    public static final int NEW_TIP_CHOOSE_TUTOR = 0x1 << 6;
    public static final int NEW_TIP_TUTOR_LIST = 0x1 << 7;

    public static final int ALL = 0xFFFF;
}

/*
 * Holds string constants for channel types; only the tester channel is defined.
 */
package com.tencent.tesly.constants;

/**
 * 渠道类型
 */
public class ChannelType {
	public static final String TENCENT_TESTER = "tester";
}

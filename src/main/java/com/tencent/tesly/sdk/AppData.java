/*
 * Bit flags selecting monitoring plugins; each is a distinct power of two so several combine with
 * bitwise OR.
 */
package com.tencent.tesly.sdk;

public class AppData {
	/**
	 * CPU监测插件
	 */
	public final static int CPU = 0x0001;
	
	/**
	 * Memory监测插件
	 */
	public final static int MEM = 0x0002;
	
	/**
	 * FPS检测插件
	 */
	public final static int FPS = 0x0004;
	/**
	 * 网络监测插件
	 */
	public final static int NETWORK = 0x0008;
	/**
	 * StackTrace跟踪插件
	 */
	public final static int STACKTRACE = 0x0010;
	/**
	 * App的用户操作事件的监控插件
	 */
	public final static int USERACTION = 0x0020;
	/**
	 * App的UI消息
	 */
	public final static int UIMESSAGE = 0x0040;
	/**
	 * 移动速度监测插件
	 */
	public final static int SPEED = 0x0080;
	
	/**
	 * 接收服务器bug反馈指令的插件
	 */
	public final static int FEEDBACK = 0x0100;
	
	/**
	 * Equals the OR of all nine flags above, 0x0001 through 0x0100.
	 */
	public final static int ALL = 0x01FF;
}

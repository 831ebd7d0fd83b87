/*
 * Each plugin ID is a distinct power of two, so IDs can be OR'ed into one mask. ALL = 0xFFF = 4095
 * is the sum of all twelve flags.
 */
package com.tencent.tesly.sdk.plugin;

public class PluginID
{
	public final static int CPU 		= 1;		//0x00000001;
	public final static int MEMORY		= 2;		//0x00000002;
	public final static int NETWORK		= 8;		//0x00000008;
	public final static int FPS 		= 4;		//0x00000004;
	public final static int ANR			= 16;		//0x00000010;
	public final static int STRICTMODE	= 32;		//0x00000020;
	public final static int USERACTION	= 64;		//0x00000040;
	public final static int SPEED		= 128;		//0x00000080;
	public final static int METHODTRACING= 256;		//0x00000100;
	public final static int MEMORYLEAK	= 512;		//0x00000200;
	public final static int FEEDBACK	= 1024;		//0x00000400;
	public final static int LOGCAT		= 2048;		//0x00000800;
	
	public final static int ALL			= 0xFFF;
}

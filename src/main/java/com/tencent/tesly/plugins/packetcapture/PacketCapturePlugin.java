/*
 * Declares the binary name and .pcap extension for packet capture, but start only logs a message
 * and stop does nothing, so no capture runs.
 */
package com.tencent.tesly.plugins.packetcapture;

import android.content.Context;

import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.LogU;

public class PacketCapturePlugin implements IPlugin{

	private static final String LOG_TAG = PacketCapturePlugin.class.getSimpleName();
	
	public final static String binary = "packetcapture";

	public final static String ext = ".pcap";

	private String file;
	
	

	@Override
	public void start(Context context) {
		LogU.d(LOG_TAG, "packetcapture is can not be use temporary！");
	}

	@Override
	public void stop(Context context) {
		
	}
	
}

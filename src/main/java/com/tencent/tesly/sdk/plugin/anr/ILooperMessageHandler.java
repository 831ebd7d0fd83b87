/*
 * Callback for each main-looper log line: the raw line, and true when it marks a dispatch start.
 */
package com.tencent.tesly.sdk.plugin.anr;

public interface ILooperMessageHandler
{
	void onLooperMessage(String msg, boolean isStart);
}

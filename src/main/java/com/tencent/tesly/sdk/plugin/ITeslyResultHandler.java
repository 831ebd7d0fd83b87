package com.tencent.tesly.sdk.plugin;

/***
 * 检测到有结果时，供外部调用的接口，可以利用此接口作更多的处理
 * @param ID -- PluginID
 * @return true -- 已经处理完毕，无需tesly做更多的处理
 */
public interface ITeslyResultHandler
{
	/**
	 * Returning true skips the upload to the server for that result.
	 */
	boolean onTeslyResult(int ID, Object ...result);
}

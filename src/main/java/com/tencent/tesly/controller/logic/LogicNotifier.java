/*
 * Callback through which logic code reports an outcome as an int.
 */
package com.tencent.tesly.controller.logic;

public interface LogicNotifier {
	public void notifyLogicResult(int resultCode);
}

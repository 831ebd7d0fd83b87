/*
 * Logs under the class's simple name. logError formats the message with String.format and attaches
 * the exception, while logInfo has an empty body.
 */
package com.tencent.tesly.e.logcat;

import android.util.Log;

public class TaggedLogger {

	private String tag;

	public TaggedLogger(Class<?> cls) {
		this.tag = cls.getSimpleName();
	}

	public void logError(Exception e, String format, Object... args) {
		Log.e(tag, String.format(format, args), e);
	}

	public void logInfo(String format, Object... args) {
		
	}
}

/*
 * Download error for lack of space, such as a full disk; it passes its message up to
 * DownloadException.
 */
package com.tencent.tesly.download.error;

/**
 * 没空间异常，比如磁盘没空间 返回此异常
 *
 */
public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}

}

/*
 * Download error raised when the target file already exists; it passes its message up to
 * DownloadException.
 */
package com.tencent.tesly.download.error;

/**
 * 文件已存在异常
 *
 */
public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}

}

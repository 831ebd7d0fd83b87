/*
 * Download error for a transfer that failed, distinct from a pause.
 */
package com.tencent.tesly.download.error;

public class DownloadFailedException extends DownloadException {
    public DownloadFailedException(String detailMessage) {
        super(detailMessage);
    }
}

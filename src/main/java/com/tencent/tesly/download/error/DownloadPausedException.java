/*
 * Download error signalling a paused transfer, separable from a failure.
 */
package com.tencent.tesly.download.error;

public class DownloadPausedException extends DownloadException {

    public DownloadPausedException(String detailMessage) {
        super(detailMessage);
    }
}

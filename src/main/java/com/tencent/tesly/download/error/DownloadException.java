/*
 * Checked base type for download errors, so callers can catch both subtypes together.
 */
package com.tencent.tesly.download.error;

public class DownloadException extends Exception {
    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}

/*
 * Callback hooks that receive a DownloadTask at each stage of a download: before it starts, on a
 * progress update, when it finishes, and on an error along with its Throwable.
 */
package com.tencent.tesly.download.services;

public interface DownloadTaskListener {
    /**
     * 在下载开始前调用
     */
    void preDownload(DownloadTask task);

    /**
     * 更新下载进度
     */
    void updateProcess(DownloadTask task);

    /**
     * 当下载结束时调用
     */
    void finishDownload(DownloadTask task);

    /**
     * 当下载错误时调用
     */
    void errorDownload(DownloadTask task, Throwable error);
}

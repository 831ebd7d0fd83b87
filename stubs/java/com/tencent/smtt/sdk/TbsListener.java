// Stand-in for the X5 browser core SDK (TBS): progress of an X5 core download/install (none happens here).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int result);

    void onInstallFinish(int result);

    void onDownloadProgress(int percent);
}

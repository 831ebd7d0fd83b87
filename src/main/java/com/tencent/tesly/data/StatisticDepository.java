/*
 * Forwards daily-active-user and device-info uploads, unchanged, to a remote statistic source
 * created once in the constructor. Results reach the caller only through the callback passed with
 * each call.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemoteStatisticDataSource;

import java.util.Map;

/**
 * 日活上报
 */

public class StatisticDepository implements StatisticDataSource {

    private RemoteStatisticDataSource remoteStatisticDataSource;

    public StatisticDepository() {
        remoteStatisticDataSource = new RemoteStatisticDataSource();
    }

    @Override
    public void uploadDauData(String uuid, UploadDauCallback uploadDauCallback) {

        remoteStatisticDataSource.uploadDauData(uuid,uploadDauCallback);

    }

    @Override
    public void uploadDeviceInfo(Map<String, String> params, UploadDeviceInfoCallback uploadDeviceInfoCallback) {
        remoteStatisticDataSource.uploadDeviceInfo(params,uploadDeviceInfoCallback);
    }
}

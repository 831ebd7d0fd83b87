/*
 * Contract for uploading usage statistics: device information as a string map, and
 * daily-active-user data for a given date.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.DauUploadResponse;
import com.tencent.tesly.api.response.DeviceInfoUploadResponse;
import com.tencent.tesly.base.Callbacks;

import java.util.Map;

public interface StatisticDataSource {
    interface UploadDeviceInfoCallback extends Callbacks.ResultCallback<Object>{};
    void uploadDeviceInfo(Map<String, String> device_infoMap, UploadDeviceInfoCallback callback);

    //upload DAU数据
    interface UploadDauCallback extends Callbacks.ResultCallback<Object>{};
    /**
     * The date is a plain String, so its format is not enforced by this contract.
     */
    void uploadDauData(String date, UploadDauCallback callback);

}

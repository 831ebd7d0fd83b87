/*
 * Sends usage statistics to the server as form POSTs to SSLApi endpoints: a daily-active ping
 * keyed by open id, and a device information map. Results arrive asynchronously through the
 * caller's callback, with the error message going to onFail and the typed response to onSuccess.
 * Device parameters first pass through convertMapNullValue, so every value sent is a string.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.response.DauUploadResponse;
import com.tencent.tesly.api.response.DeviceInfoUploadResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.StatisticDataSource;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 网络上的统计数据源
 */

public class RemoteStatisticDataSource implements StatisticDataSource {

    @Override
    public void uploadDauData(String openId, final UploadDauCallback callback) {

        // openId + "" sends a null open id as the text "null" rather than as a null parameter. The
        // token is derived from the same open id followed by TokenUtils.salt.
        OkHttpUtils.post().url(SSLApi.UPLOAD_DAU_DATA.url)
                .addParams("user_id", openId + "")
                .addParams("token", TokenUtils.encryptToken(openId + TokenUtils.salt))
                .build()
                .execute(new MyCallback<DauUploadResponse>(DauUploadResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(DauUploadResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });

    }

    @Override
    public void uploadDeviceInfo(Map<String, String> params, final UploadDeviceInfoCallback callback) {
        // Reassigning the parameter leaves the caller's map untouched, and the request uses the
        // converted copy.
        params = convertMapNullValue(params);

        OkHttpUtils.post().url(SSLApi.UPLOAD_DEVICE_INFO.url)
                .params(params)
                .build()
                .execute(new MyCallback<DeviceInfoUploadResponse>(DeviceInfoUploadResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(DeviceInfoUploadResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Builds a new HashMap with the same keys, forcing each value to text by concatenation, so a
     * null value becomes the four-letter string "null" and "5" stays "5". A null input map is
     * returned as null without copying. Keys are read through toString, so each key must be
     * non-null.
     */
    private Map<String, String> convertMapNullValue(Map<String, String> params) {
        if (params != null) {
            Map<String, String> resMap = new HashMap<>();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                resMap.put(entry.getKey().toString(), entry.getValue() + "");
            }

            params = resMap;
        }
        return params;
    }

    class UploadData {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

}

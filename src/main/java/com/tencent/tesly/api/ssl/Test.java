/*
 * Sends one GET to a fixed URL through a client from HttpClientSslHelper and writes either the
 * response body or the failure to the log; nothing is returned to the caller.
 */
package com.tencent.tesly.api.ssl;

import android.content.Context;

import com.tencent.tesly.util.TeslyLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Test {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient mHttpClient;

    public static void sendRequest(Context context) {
        // Each call builds a new client and overwrites the static field, so earlier clients are
        // not reused.
        mHttpClient = HttpClientSslHelper.getSSLContextHttp(context);
        try {
            Request request = new Request.Builder()
            .url("https://api.service.example/cgi/user/gift/exchange?uin=100000&dealId=5088")
            .build();
            mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TeslyLog.debug("cyrus", e.toString());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body into memory and closes it; this runs for any
                    // status code, not only for 2xx.
                    TeslyLog.debug("cyrus", response.body().string());

                }
            });
        }catch (Exception e){
            TeslyLog.error("cyrus", e.toString());

        }

    }
}

/*
 * Application entry point that runs all process-wide setup in onCreate, in a fixed order. The
 * stored user id is copied into ServerConfig, crash reporting is started and AppInit runs. Next,
 * native-provided keys go to TokenUtils and SessionStore, and the image loader and shared OkHttp
 * client are configured. Finally the X5 web core is initialized and a server clock offset is
 * requested. The static block loads the native library before any instance exists, so the native
 * getters used by initKeys are bound when onCreate calls them.
 */
package com.tencent.tesly;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tesly.data.UtcTimeDepository;
import com.tencent.tesly.data.UtcTimeSource;
import com.tencent.tesly.data.bean.UtcTimeBean;
import com.tencent.tesly.data.interceptor.TicketInterceptor;
import com.tencent.tesly.init.AppInit;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.ImageLoaderHelper;
import com.tencent.tesly.util.SessionStore;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class BuglyApplication extends MultiDexApplication {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate, so the static reference is set before any of the
        // following init calls run.
        appContext = this;

        ServerConfig.userId = AccountUtil.getUserId(this);

        initCrashReport(this, "YOUR_BUGLY_APP_ID");
        AppInit.init(this);

        initKeys();
        ImageLoaderHelper.initImageLoader(getApplicationContext());
        initPlaceholder();

        initHttpClient();

        initX5();
        syncServerTime();
    }

    private void initKeys() {
        // Each value comes from a native method of this class, and all five setters run before
        // initHttpClient in onCreate.
        TokenUtils.setKey(getK());
        TokenUtils.setIv(getV());
        SessionStore.getInstance().setToken(getHttpsKeyStorePassword());
        SessionStore.getInstance().setSecret(getHttpsKeyStoreTrustPassword());
        SessionStore.getInstance().setExtra(getDes3Key());
    }

    private void initCrashReport(Context context, String appId) {
        // Falls back to the device IMEI and serial joined by "_" when no user id is stored. The
        // crash reporter is initialized with ServerConfig.debugMode before the id is attached.
        String openId = AccountUtil.getUserId(context);
        if (TextUtils.isEmpty(openId)) {
            openId = DeviceHelper.getImei(this) + "_" + DeviceHelper.getSerialNum();
        }
        if (TextUtils.isEmpty(openId)) {
            openId = "oh no...";
        }
        CrashReport.initCrashReport(context, appId, ServerConfig.debugMode);
        CrashReport.setUserId(openId);
    }

    private void initPlaceholder() {

    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    private void initHttpClient() {
        try {
            // Connect and read timeouts are both 60 s, TicketInterceptor sees every request made
            // through this client, and failed connections are retried.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new TicketInterceptor())
                    .retryOnConnectionFailure(true);
            // On API level 17 and below, TLS is wired explicitly with an SSLContext built on the
            // platform's default X509 trust manager; newer levels keep the builder's defaults.
            if (android.os.Build.VERSION.SDK_INT <= 17) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trust store.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Requires exactly one X509TrustManager. Otherwise the IllegalStateException,
                // which is not one of the types caught below, propagates out of onCreate.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            }
            OkHttpUtils.initClient(builder.build());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private void initX5() {
        // Both X5 init callbacks only log their completion.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean finished) {
                Log.e("tbs", " onViewInitFinished is " + finished);
            }
            @Override
            public void onCoreInitFinished() {
                Log.e("tbs", "onCoreInitFinished");
            }
        };

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("tbs", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("tbs", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("tbs", "onDownloadProgress:"+i);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void syncServerTime() {
        // The result comes back through the callback, which either stores a clock offset in
        // DateUtils or logs the failure.
        UtcTimeDepository utcTimeDepository = new UtcTimeDepository();
        utcTimeDepository.getUtcTime(new UtcTimeSource.UtcTimeCallback() {
            @Override
            public void onSuccess(Object o) {
                applyServerTime((UtcTimeBean.UtcTimeResponse) o);
            }

            public void applyServerTime(UtcTimeBean.UtcTimeResponse data) {
                // A non-zero ret or missing data leaves the existing offset untouched.
                if (data.getRet() != 0 || data.getData() == null) {
                    return;
                }
                // The server sends seconds, so 998 becomes 998,000 ms. With correctedTimeMillis at
                // 1,000,500, the stored offset is 2,500.
                long serverTime = data.getData().getUtc_timestamp() * 1000L;
                long offset = DateUtils.correctedTimeMillis() - serverTime;
                DateUtils.setClockOffset(offset);
            }

            @Override
            public void onFail(Object o) {
                TeslyLog.errorLog(o.toString());
            }
        });
    }

    public native String getK();

    public native String getV();

    public native String getHttpsKeyStorePassword();

    public native String getHttpsKeyStoreTrustPassword();

    public native String getDes3Key();

    static {
        System.loadLibrary("tesly");
    }
}

/*
 * getSSLContextHttp sets the time-outs and connection retry on a builder first, then asks
 * defaultTrustManager for the platform's X509 trust manager, builds a TLS context from it and
 * hands both to the builder, so the time-outs still hold when the TLS step fails.
 */
package com.tencent.tesly.api.ssl;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp client of the HTTPS requests: TLS checked against the platform's trusted
 * certificates (the default X509 trust manager), 60 s connect and read time-outs.
 */
public class HttpClientSslHelper {

    /**
     * 60000 ms is 60 s, given to OkHttp in milliseconds for both time-outs.
     */
    private static final long TIMEOUT_MS = 60000;

    private HttpClientSslHelper() {
    }

    /**
     * Each call builds a new client, so callers that want one shared connection pool must keep the
     * result.
     */
    public static OkHttpClient getSSLContextHttp(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);
        try {
            X509TrustManager trustManager = defaultTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers offer no client certificate; a null SecureRandom takes the default
            // source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // OkHttp then uses the platform's own TLS set-up, which checks the same certificates.
            e.printStackTrace();
        }
        return builder.build();
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        factory.init((KeyStore) null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        // The first X509 manager in the array is returned; any later ones are ignored.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509 trust manager: " + Arrays.toString(trustManagers));
    }
}

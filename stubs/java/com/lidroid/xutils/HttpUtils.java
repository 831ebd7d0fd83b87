// Stand-in for xUtils 2: sends form requests with java.net.HttpURLConnection on background threads and reports the text response on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final int TIMEOUT_MS = 15000;
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the request: GET puts params into the query string, POST sends them as a
     * form-urlencoded UTF-8 body. A 2xx response's text reaches onSuccess, anything else
     * onFailure.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // Requests cannot be cancelled: xUtils 2's send returns an HttpHandler for cancelling,
        // while this stub returns nothing and runs each queued request to its end.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String form = encode(params);
                    String target = url;
                    // There is no response cache: xUtils 2 keeps GET results for a short default
                    // expiry, while this stub fetches on every call.
                    if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
                        target = url + (url.contains("?") ? "&" : "?") + form;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] body = form.getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        String text = read(conn.getInputStream(), conn.getContentType());
                        conn.disconnect();
                        deliverSuccess(callBack, text);
                    } else {
                        String reason = conn.getResponseMessage();
                        InputStream err = conn.getErrorStream();
                        if (err != null) {
                            err.close();
                        }
                        conn.disconnect();
                        deliverFailure(callBack, new HttpException(code, reason), reason);
                    }
                } catch (IOException e) {
                    deliverFailure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private <T> void deliverSuccess(final RequestCallBack<T> callBack, final String text) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) text));
            }
        });
    }

    private void deliverFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String encode(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String[] p : params.getBodyParams()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in, String contentType) throws IOException {
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                try {
                    charset = Charset.forName(m.group(1).replace("\"", ""));
                } catch (RuntimeException ignored) {
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}

// Stand-in for okhttputils 2.6: a built request, sent asynchronously by execute with results delivered on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class RequestCall {
    private static Handler mainHandler;

    private final Request.Builder requestBuilder;
    private final RequestBody body;
    private final String method;
    private final RuntimeException buildError;
    private final int id;

    /**
     * Made by the builders. body may be null for GET/DELETE; when the builder could not make the
     * request (bad url), buildError is reported to the callback by execute instead.
     */
    public RequestCall(Request.Builder requestBuilder, String method, RequestBody body,
                       RuntimeException buildError, int id) {
        this.requestBuilder = requestBuilder;
        this.method = method;
        this.body = body;
        this.buildError = buildError;
        this.id = id;
    }

    /** Sends the request on OkHttp's dispatcher; callback may be null. */
    public void execute(final Callback callback) {
        if (buildError != null) {
            deliverError(null, buildError, callback);
            return;
        }
        RequestBody sent = body;
        // Any non-null body gets progress reports in this stub, while okhttputils wraps only
        // post-form bodies.
        if (body != null && callback != null) {
            sent = new ProgressBody(body, callback, id);
        }
        Request request = requestBuilder.method(method, sent).build();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        deliverError(c, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(c, new IOException("request failed , reponse's code is : "
                                + response.code()), callback);
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(c, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void deliverError(final Call c, final Exception e, final Callback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, id);
            }
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /** Reports the bytes written of the wrapped body to the callback's inProgress, on the main thread. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback callback;
        private final int id;

        ProgressBody(RequestBody delegate, Callback callback, int id) {
            this.delegate = delegate;
            this.callback = callback;
            this.id = id;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = Math.min(1f, written * 1f / total);
                        int percent = (int) (progress * 100);
                        // Reports only when the whole percent changes, so at most about 101 calls,
                        // while okhttputils reports after every write.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.inProgress(progress, total, id);
                                }
                            });
                        }
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}

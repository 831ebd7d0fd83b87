// Stand-in for okhttputils 2.6: the callback of a request; parseNetworkResponse runs on the network thread, the rest on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Upload progress of a request body with files: progress in [0,1] of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful response into the result passed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

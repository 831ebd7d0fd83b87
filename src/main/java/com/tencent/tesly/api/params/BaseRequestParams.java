/*
 * Base holder for form parameters. Subclasses keep wire key names in String fields, and their
 * setters store values under those keys in one RequestParams, which callers get through
 * getRequestParams.
 */
package com.tencent.tesly.api.params;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class BaseRequestParams {

    protected String token = "token";
    protected RequestParams mParams = new RequestParams();

    public RequestParams getRequestParams() {
        return mParams;
    }

    /**
     * A null key or value is skipped, so passing null leaves any value set earlier under that key
     * in place.
     */
    protected void addParams(String key, Object obj) {
        if (null != key && null != obj && null != mParams)
            mParams.put(key, obj);
    }

    protected void addParams(String key, int num) {
        if (null != key && null != mParams)
            mParams.put(key, num);
    }

    protected void addParams(String key, boolean aBoolean) {
        if (null != key && null != mParams)
            mParams.put(key, aBoolean);
    }

    /**
     * RequestParams rejects a missing file with FileNotFoundException; the exception is only
     * printed, so the file field is simply absent from the request.
     */
    protected void paramsPutFile(String key, File file) {
        if (null != key && null != file && null != mParams)
            try {
                mParams.put(key, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
    }


    public void setToken(String token) {
        addParams(this.token, token);
    }


    /**
     * Prints the key name held in token, not the token value, which exists only in mParams.
     */
    @Override
    public String toString() {
        return "BaseRequestParams{" +
                "token='" + token + '\'' +
                '}';
    }
}

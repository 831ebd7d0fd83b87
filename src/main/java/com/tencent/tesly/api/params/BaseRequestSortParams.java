package com.tencent.tesly.api.params;

import java.util.TreeMap;

/**
 * Request parameters that are also kept sorted by name (the order the signed requests use). A
 * null name or value is left out.
 */
public class BaseRequestSortParams extends BaseRequestParams {

    protected TreeMap<String, String> mSortedParams = new TreeMap<String, String>();

    protected void paramsPut(String key, String value) {
        if (null != key && null != value) {
            mSortedParams.put(key, value);
            addParams(key, value);
        }
    }

    protected void paramsPut(String key, int value) {
        if (null != key) {
            mSortedParams.put(key, String.valueOf(value));
            addParams(key, value);
        }
    }

    /**
     * The parameters set so far, sorted by name.
     */
    public TreeMap<String, String> getSortedParams() {
        return new TreeMap<String, String>(mSortedParams);
    }

    @Override
    public String toString() {
        return "BaseRequestSortParams{" +
                "params=" + mSortedParams +
                '}';
    }
}

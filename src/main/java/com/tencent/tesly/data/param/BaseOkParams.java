/*
 * Collects request parameters as string key/value pairs in one HashMap, which subclasses fill
 * through addParams. The constructor always adds the platform entry first, and the map can be read
 * directly or wrapped in RequestParams.
 */
package com.tencent.tesly.data.param;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class BaseOkParams {

    public static final String USER_PLATFORM = "Tesly";

    protected String token = "token";

    private String userPlatform = "userplatform";

    private Map<String, String> paramMap;

    public BaseOkParams() {
        this.paramMap = new HashMap<>();
        addParams(userPlatform, USER_PLATFORM);
    }

    /**
     * Silently skips a null key or value; because the map is a HashMap, a repeated key replaces
     * the earlier value.
     */
    protected void addParams(String key, String value) {
        if (key == null || value == null || paramMap == null) {
            return;
        }
        this.paramMap.put(key, value);
    }

    /**
     * Returns the live map, so later addParams calls show up through this reference.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public RequestParams getRequestParams() {
        return new RequestParams(paramMap);
    }

    public void setToken(String token) {
        addParams(this.token, token);
    }

}

/*
 * Lazily created process-wide singleton holding one Http instance; getInstance is synchronized so
 * concurrent first calls create just one manager, and getHttp and getHttpHelper return the same
 * object.
 */
package com.tencent.tesly.manager;

import com.tencent.tesly.api.Http;

/**
 * 请求管理类
 *
 */
public class HttpManager {
    private Http http = null;

    private static HttpManager instance = null;

    public Http getHttp() {
        return http;
    }

    public Http getHttpHelper() {
        return getHttp();
    }

    private HttpManager() {
        if (http == null) {
            http = new Http();
        }
    }

    public static synchronized HttpManager getInstance(){
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }
}

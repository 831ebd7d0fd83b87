/*
 * Holds ResultCallback, through which a request reports either its typed data or an error.
 */
package com.tencent.tesly.base;

/**
 * 请求结果回调
 *
 */
public interface Callbacks {
    public interface ResultCallback<T> {
        void onFail(Object errorMsg);

        void onSuccess(T data);
    }
}

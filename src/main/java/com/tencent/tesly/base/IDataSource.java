/*
 * Declares a generic callback that delivers typed data on success or an untyped value on failure.
 */
package com.tencent.tesly.base;

/**
 * Desc《IDataSource的接口》
 * <p>
 */


public interface IDataSource {

    interface IDataCallBack<T> {
        void onSuccess(T data);

        void onFail(Object data);
    }

}

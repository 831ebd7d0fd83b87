/*
 * Callbacks through which a view shows loading, error and empty states.
 */
package com.tencent.mymvplibrary.view;

import android.app.Activity;

public interface LoadingView<T> {

    void showLoading();

    void hideLoading();


    void showError(Object t);

    void showEmpty();

    Activity getContext();
}

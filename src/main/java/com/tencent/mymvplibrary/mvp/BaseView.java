package com.tencent.mymvplibrary.mvp;

import com.tencent.mymvplibrary.view.LoadingView;

/**
 * A view of the MVP contracts, driven by its presenter of type T: it shows the loading states
 * (loading, error, empty) and gives the presenter its activity.
 */
public interface BaseView<T> extends LoadingView<T> {
}

package com.tencent.mymvplibrary.base;

import com.tencent.mymvplibrary.view.Startable;

/**
 * A presenter: start() begins its work.
 */
public interface BasePresenter extends Startable {
}

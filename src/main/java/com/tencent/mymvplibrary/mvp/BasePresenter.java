package com.tencent.mymvplibrary.mvp;

import com.tencent.mymvplibrary.view.Startable;

/**
 * A presenter of the MVP contracts: start() begins its work.
 */
public interface BasePresenter extends Startable {
}

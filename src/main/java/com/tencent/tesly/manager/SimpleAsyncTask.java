/*
 * AsyncTask with no arguments, progress or result, whose background work is whatever the subclass
 * puts in doSth.
 */
package com.tencent.tesly.manager;

import android.os.AsyncTask;

public abstract class SimpleAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * To perform in background tasks.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // This runs on the worker thread; null is the only value a Void return can hold.
        doSth();

        return null;
    }

    protected abstract void doSth();
}

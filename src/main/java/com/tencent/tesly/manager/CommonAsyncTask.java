/*
 * Base AsyncTask that takes Object arguments, reports no progress and returns no result.
 */
package com.tencent.tesly.manager;

import android.os.AsyncTask;

public abstract class CommonAsyncTask extends AsyncTask<Object, Void, Void> {
}

/*
 * Contract for loading a user's golden bug list and returning it asynchronously through a
 * ResultCallback.
 */
package com.tencent.tesly.operation.goldbug.data;

import android.content.Context;

import com.tencent.tesly.base.Callbacks;

public interface IGoldenBugDataSource<T> extends Callbacks {

    void getGoldBugList(Context context, String qq, ResultCallback<T> callback);
}

/*
 * Declares an asynchronous fetch of teaching messages between two users, bounded by count, since
 * and max, whose result returns through a two-method callback.
 */
package com.tencent.tesly.message.data;

import android.content.Context;

import com.tencent.tesly.api.response.TeachGetMessageResponse;

public interface ITeachMessageDataSource {

    void getTeachMessage(Context context, int count, String userId, String toUserId, String since, String max, GetTeachMessageCallback callback);

    interface GetTeachMessageCallback{

        void onSuccess(TeachGetMessageResponse response);
        void onFail(Object obj);
    }
}

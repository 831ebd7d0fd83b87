/*
 * Data source whose fetch accepts a teaching-message request and does nothing with it, so its
 * callback is never invoked.
 */
package com.tencent.tesly.message.data;

import android.content.Context;

public class LocalTeachMessageDataSource implements ITeachMessageDataSource {
    @Override
    public void getTeachMessage(Context context, int count, String userId, String toUserId, String since, String max, GetTeachMessageCallback callback) {

    }
}

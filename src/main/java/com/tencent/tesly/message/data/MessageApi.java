/*
 * Declares only the callback through which message responses reach callers.
 */
package com.tencent.tesly.message.data;

import com.tencent.tesly.api.response.TeachGetMessageResponse;

public interface MessageApi {

    public interface ResponseCallback {
        void onResponse(TeachGetMessageResponse messages);
    }
}

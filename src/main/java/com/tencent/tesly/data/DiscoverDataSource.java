/*
 * Contract for fetching new notifications and the banner list. Each call reports through its own
 * callback.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.GetBannerListResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.database.table.NewNotificator;

import java.util.Map;

public interface DiscoverDataSource {
    interface GetNewNotificationCallback extends Callbacks.ResultCallback<Object> {
        /**
         * Extra failure hook that hands back a NewNotificator, letting the caller tell which one
         * the failure concerns.
         */
        void onFail(Object o, NewNotificator newNotificator);
    }

    void getNewNotification(String accessToken, NewNotificator newNotificator, GetNewNotificationCallback callback);



    interface GetBannerListCallback extends Callbacks.ResultCallback<Object>{};
    /**
     * Banner request parameters travel as a string map chosen by the caller.
     */
    void getBannerList(Map<String, String> params, GetBannerListCallback callback);
}

/*
 * Implements DiscoverDataSource by forwarding both calls to a RemoteDiscoverDataSource created in
 * the constructor. Arguments and the caller's callback pass through unchanged.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemoteDiscoverDataSource;
import com.tencent.tesly.database.table.NewNotificator;

import java.util.Map;

public class DiscoverDepository implements DiscoverDataSource {
    private RemoteDiscoverDataSource remoteDiscoverDataSource;
    public DiscoverDepository(){
        remoteDiscoverDataSource = new RemoteDiscoverDataSource();
    }
    @Override
    public void getNewNotification(String accessToken, NewNotificator newNotificator, GetNewNotificationCallback callback) {
        // The NewNotificator is passed on as received, so the remote source works with the
        // caller's own object.
        remoteDiscoverDataSource.getNewNotification(accessToken, newNotificator, callback);
    }

    @Override
    public void getBannerList(Map<String, String> params, GetBannerListCallback callback) {
        // The params map is handed over without copying or added keys.
        remoteDiscoverDataSource.getBannerList(params, callback);
    }
}

/*
 * Fetches notification counts and the banner list. getNewNotification reads the last-seen times
 * from a NewNotificator owned by the caller and sends them. It then writes the returned counts
 * back into that same object, which is handed to the callback on both success and failure.
 * getBannerList forwards a query map and passes the reply through.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.response.GetBannerListResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.DiscoverDataSource;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.table.NewNotificator;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class RemoteDiscoverDataSource implements DiscoverDataSource {
    @Override
    public void getNewNotification(String userId, final NewNotificator mNewNotificator, final GetNewNotificationCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_NEW_NOTIFICATION.url)
                .addParams("announcement_last_time", mNewNotificator.getAnnouncement_last_time())
                .addParams("gift_last_time", mNewNotificator.getGift_last_time())
                .addParams("golden_bug_last_time", mNewNotificator.getGolden_bug_last_time())
                .addParams("token", TokenUtils.buildToken(TokenUtils.APP_SECRET))
                .addParams("username", userId)
                .build()
                .execute(new MyCallback<NewNotificator>(NewNotificator.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors go through the local onFail, so both a failed call and a null
                        // body set the counts to -1.
                        onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(NewNotificator response, int id) {
                        if (response == null) {
                            onFail(null);
                        } else {
                            // Only the three counts are copied, and the last-time fields in
                            // mNewNotificator stay as the caller set them. The callback receives
                            // the caller's object rather than the parsed response.
                            mNewNotificator.setAnnouncement_count(response.getAnnouncement_count());
                            mNewNotificator.setGolden_bug_count(response.getGolden_bug_count());
                            mNewNotificator.setGift_count(response.getGift_count());
                            callback.onSuccess(mNewNotificator);
                        }
                    }

                    // Marks all counts as unknown (-1) before reporting the failure
                    public void onFail(Object msg) {
                        mNewNotificator.setAnnouncement_count(-1);
                        mNewNotificator.setGolden_bug_count(-1);
                        mNewNotificator.setGift_count(-1);
                        callback.onFail(msg, mNewNotificator);
                    }

                });
    }

    /**
     * The map is sent as query parameters unchanged, and no token is added here.
     */
    @Override
    public void getBannerList(Map<String, String> map, final GetBannerListCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_BANNER_LIST.url)
                .params(map)
                .build()
                .execute(new MyCallback<GetBannerListResponse>(GetBannerListResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetBannerListResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }
}

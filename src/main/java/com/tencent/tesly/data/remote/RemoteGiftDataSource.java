/*
 * Calls the gift endpoints: listing the gifts for a user, exchanging a gift, and listing past
 * exchanges. Each method sends a single request through OkHttpUtils and forwards either the parsed
 * response or the exception message to its callback. No state is kept between calls.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.response.ExchangeRecordResponse;
import com.tencent.tesly.api.response.GiftResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.GiftDataSource;
import com.tencent.tesly.data.bean.GiftBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RemoteGiftDataSource implements GiftDataSource {
    /**
     * Puts the user id in the URL path, as API_USERS_NEW/<uin>/gifts, and sends paging as query
     * params; this call sends no token.
     */
    @Override
    public void getGiftList(String uin, int pageSize, int currentPage, final GetGiftListCallback callback) {
        OkHttpUtils.get().url(String.format("%s/%s/gifts", SSLApi.API_USERS_NEW.url,uin))
                .addParams("currentPage", currentPage + "")
                .addParams("pageSize", pageSize + "")
                .build()
                .execute(new MyCallback<GiftBean.GetGiftListResponse>(GiftBean.GetGiftListResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GiftBean.GetGiftListResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * The token hashes uin, number and goodsId together with TokenUtils.secret, but only uin and
     * giftId are sent as form params.
     */
    @Override
    public void exchangeGift(String uin, int number, String goodsId, final ExchangeGiftCallback callback) {
        OkHttpUtils.post().url(SSLApi.EXCHANGE_GIFT_NEW.url)
                .addParams("uin", uin)
                .addParams("giftId", goodsId)
                .addParams("token", TokenUtils.generateToken(uin + number + goodsId + TokenUtils.secret))
                .build()
                .execute(new MyCallback<GiftResponse>(GiftResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GiftResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Pages through exchange records using a since/max_time window and a count, with the token
     * derived from openId.
     */
    @Override
    public void getExchangeList(String openId, long sinceTime, long maxTime, int count,final GetExchangeListCallback callback) {
        OkHttpUtils.get().url(SSLApi.GET_EXCHANGE_LIST.url)
                .addParams("since", sinceTime + "")
                .addParams("user_id", openId)
                .addParams("max_time", maxTime + "")
                .addParams("count", count + "")
                .addParams("token",TokenUtils.generateToken(openId + TokenUtils.secret))
                .build()
                .execute(new MyCallback<ExchangeRecordResponse>(ExchangeRecordResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(ExchangeRecordResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }
}

/*
 * Contract for gift operations: listing gifts, exchanging one, and listing past exchanges, each
 * with its own callback.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.ExchangeRecordResponse;
import com.tencent.tesly.api.response.GiftResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.GiftBean;

public interface GiftDataSource {
    interface GetGiftListCallback extends Callbacks.ResultCallback<GiftBean.GetGiftListResponse> {
    }

    void getGiftList(String accessToken, int rank, int page, GetGiftListCallback callback);

    interface ExchangeGiftCallback extends Callbacks.ResultCallback<GiftResponse> {
    }

    /**
     * giftId and user identify the exchange; the typed callback receives a GiftResponse.
     */
    void exchangeGift(String accessToken, int giftId, String user, ExchangeGiftCallback callback);

    interface GetExchangeListCallback extends Callbacks.ResultCallback<Object> {
    }

    /**
     * Takes last_id and last_rank plus page_size, rather than a page number as getGiftList does.
     */
    void getExchangeList(String accessToken, long last_id, long last_rank, int page_size, GetExchangeListCallback callback);
}

/*
 * Implements GiftDataSource by forwarding all three calls to a RemoteGiftDataSource created in the
 * constructor. Arguments and the caller's callback pass through unchanged.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemoteGiftDataSource;

public class GiftDepository implements GiftDataSource {
    private RemoteGiftDataSource remoteGiftDataSource;
    public GiftDepository(){
        remoteGiftDataSource = new RemoteGiftDataSource();
    }
    @Override
    public void getGiftList(String accessToken, int rank, int page, GetGiftListCallback callback) {
        // rank and page are passed as given; no defaults or range checks are applied here.
        remoteGiftDataSource.getGiftList(accessToken, rank, page, callback);
    }

    @Override
    public void exchangeGift(String accessToken, int giftId, String user, ExchangeGiftCallback callback) {
        remoteGiftDataSource.exchangeGift(accessToken, giftId, user, callback);
    }

    @Override
    public void getExchangeList(String accessToken, long last_id, long last_rank, int page_size, GetExchangeListCallback callback) {
        // Both long values and page_size go through unchanged, so choosing the starting values is
        // up to the caller.
        remoteGiftDataSource.getExchangeList(accessToken, last_id, last_rank, page_size, callback);
    }
}

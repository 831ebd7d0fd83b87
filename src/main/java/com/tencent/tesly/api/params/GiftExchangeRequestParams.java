/*
 * Sends dealId as an int and uin as text, with the key names written inline.
 */
package com.tencent.tesly.api.params;

/**
 * 礼品领取请求参数
 */
public class GiftExchangeRequestParams extends BaseRequestParams {

    public void setDealId(int dealId) {
        addParams("dealId", dealId);
    }

    public void setUin(String uin) {
        addParams("uin", uin);
    }
}

/*
 * Fetches one page of gifts for the current user and routes the result to the view. Each
 * getGiftList call builds a new GiftDepository and passes it the user id from AccountUtil with the
 * page size and number. The callback then picks refresh, load, showEmpty or showError. Delisted
 * gifts are removed before any list reaches the view.
 */
package com.tencent.tesly.operation.gift;

import android.content.Context;

import com.tencent.tesly.data.GiftDataSource;
import com.tencent.tesly.data.GiftDepository;
import com.tencent.tesly.data.bean.GiftBean;
import com.tencent.tesly.util.AccountUtil;

import java.util.ArrayList;

public class GiftPresenter implements GiftContract.Presenter {
    private Context mContext;
    private GiftContract.View mView;

    public GiftPresenter(Context mContext, GiftContract.View mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

    @Override
    public void getGiftList(final int pageSize, final int pageNum, final boolean isRefresh) {
        // No repository is kept between calls; each request uses its own instance.
        GiftDepository giftDepository = new GiftDepository();
        giftDepository.getGiftList(AccountUtil.getUserId(mContext),
                pageSize, pageNum, new GiftDataSource.GetGiftListCallback() {
                    @Override
                    public void onSuccess(GiftBean.GetGiftListResponse response) {
                        // A null response and a non-zero ret both go through onFail, so the view
                        // only ever sees them as showError.
                        if (response == null) {
                            onFail("数据为空");
                        } else if (response.getRet() == 0) {
                            // With ret 0 but a null gift list, no view method is called and the
                            // list keeps whatever it showed.
                            if (response.getData().getGifts() != null) {
                                if (isRefresh) {
                                    // Emptiness is checked before filtering, so a page 1 made only
                                    // of delisted gifts skips showEmpty and reaches refresh as an
                                    // empty list.
                                    if (response.getData().getGifts().size() == 0) {
                                        mView.showEmpty();
                                    } else {
                                        mView.refresh(filterDelistItem(response.getData().getGifts()));
                                    }
                                } else {
                                    mView.load(filterDelistItem(response.getData().getGifts()));
                                }
                            }
                        } else {
                            onFail(response.getErrorInfo());
                        }
                    }

                    @Override
                    public void onFail(Object t) {
                        mView.showError(t);
                    }
                });
    }

    // 过滤已下架的礼品
    private ArrayList<GiftBean.GetGiftListResponseItem> filterDelistItem(ArrayList<GiftBean.GetGiftListResponseItem> items) {
        // Builds a new list and leaves the input untouched. An item is dropped only when its state
        // equals "delisted" exactly, so a null state is kept; states on, delisted and null give
        // two items.
        ArrayList<GiftBean.GetGiftListResponseItem> resultList = new ArrayList<>();
        for (GiftBean.GetGiftListResponseItem item : items) {
            if (!"delisted".equals(item.getGiftState())) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    @Override
    public void start() {

    }
}

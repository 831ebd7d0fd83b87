/*
 * Pairs the gift list view and presenter interfaces: the presenter fetches a page and hands its
 * items to the view through refresh or load.
 */
package com.tencent.tesly.operation.gift;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.data.bean.GiftBean;

import java.util.ArrayList;

public class GiftContract {
    interface View extends BaseView<Presenter> {
        void load(ArrayList<GiftBean.GetGiftListResponseItem> data);

        void refresh(ArrayList<GiftBean.GetGiftListResponseItem> data);
    }

    interface Presenter extends BasePresenter {

        /**
         * isRefresh picks which view callback receives the result.
         */
        void getGiftList(int pageSize, int pageNum, boolean isRefresh);
    }
}

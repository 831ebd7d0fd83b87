/*
 * Pairs the score-detail presenter and view. The presenter fetches a page by size and index, and
 * the refresh flag decides whether the results replace the list through refreshScoreList or extend
 * it through appendScoreList.
 */
package com.tencent.tesly.account.score;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.data.bean.AccountBean;

import java.util.ArrayList;

public interface ScoreDetailContract {

    interface Presenter extends BasePresenter{
        void loadScoreDetail(int pageSize, int pageIndex, boolean isRefresh);
    }

    interface ScoreDetailView  extends BaseView<Presenter>{

        void appendScoreList(ArrayList<AccountBean.ScoreDetailResponseDataItem> scoreList);

        void refreshScoreList(ArrayList<AccountBean.ScoreDetailResponseDataItem> scoreList);
    }

}

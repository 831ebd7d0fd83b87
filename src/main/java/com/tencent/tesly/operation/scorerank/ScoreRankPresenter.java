/*
 * Fetches leaderboard rows from RemoteScoreRankDataSource and routes the outcome to the view. A
 * non-empty list goes to showData, a null or empty list to showEmpty, and a failure to showError
 * with its object. A new data source is created for each request, and the context is taken from
 * the view once, at construction.
 */
package com.tencent.tesly.operation.scorerank;

import android.content.Context;

import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.operation.scorerank.data.RemoteScoreRankDataSource;

import java.util.ArrayList;

public class ScoreRankPresenter implements ScoreRankContract.Presenter {

    private ScoreRankContract.View mView;
    private Context mContext;

    public ScoreRankPresenter(ScoreRankContract.View view) {
        mView = view;
        // The view must already be able to supply its context when the presenter is built, as the
        // fragment does from initView.
        mContext = mView.getContext();
    }

    @Override
    public void start() {
    }

    @Override
    public void getRank(int count, String openId, String isRefresh, int rankType) {
        RemoteScoreRankDataSource dataSource = new RemoteScoreRankDataSource();
        dataSource.getRankScoreData(mContext, count, openId, isRefresh, rankType, new Callbacks.ResultCallback<ArrayList<PointSortedData>>() {
            @Override
            public void onSuccess(ArrayList<PointSortedData> result) {
                if (result != null && result.size() > 0) {
                    mView.showData(result);
                } else {
                    mView.showEmpty();
                }
            }

            @Override
            public void onFail(Object object) {
                mView.showError(object);
            }
        });
    }
}

/*
 * One leaderboard tab. Its rank type comes from the fragment arguments, and each refresh asks the
 * presenter for 50 entries for the current user. The presenter replies through showData, showEmpty
 * or showError, which either replace the list or switch the recycler view's state. onLoadMore does
 * nothing, so only the first request's page is shown.
 */
package com.tencent.tesly.operation.scorerank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.util.AccountUtil;

import java.util.ArrayList;

public class ScoreRankFragment  extends BaseRecyclerFragment implements ScoreRankContract.View{

    private static final int COUNT_REQUEST = 50;
    private ScoreRankPresenter mPresenter;
    private static final String KEY_RANK_TYPE = "key_rank_type";
    /**
     * Stays 0 when no arguments are set, which matches the first tab's position.
     */
    private int mCurrentRankType = 0;

    public static ScoreRankFragment newInstance(int rankType) {

        ScoreRankFragment fragment = new ScoreRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RANK_TYPE, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new ScoreRankAdapter(getHoldingActivity());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The rank type must be read before the first refresh, which runs as soon as the presenter
        // exists.
        parseRankType();
        mPresenter = new ScoreRankPresenter(this);
        onRefresh();
    }

    private void parseRankType() {
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            this.mCurrentRankType = arguments.getInt(KEY_RANK_TYPE);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // The refresh flag is passed as the string "true", not as a boolean.
        mPresenter.getRank(COUNT_REQUEST, AccountUtil.getUserId(getActivity()), "true", mCurrentRankType);
    }

    @Override
    public void showData(ArrayList<PointSortedData> datas) {
        // Clearing first makes each refresh replace the list rather than append to it.
        mAdapter.clear();
        mAdapter.addAll(datas);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object object) {
        mRecyclerView.showError();
    }

    @Override
    public void showEmpty() {
        mRecyclerView.showEmpty();
    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }
}

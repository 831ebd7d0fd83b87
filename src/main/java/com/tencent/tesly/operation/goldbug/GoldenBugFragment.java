/*
 * Shows the golden-bug list in a recycler screen and acts as the contract's view. initView builds
 * the presenter and immediately triggers a refresh. Each refresh asks the presenter for the
 * current user's list. The presenter answers through showData, showEmpty or showError, which
 * update the adapter or the recycler's state views.
 */
package com.tencent.tesly.operation.goldbug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.util.AccountUtil;

import java.util.ArrayList;

public class GoldenBugFragment extends BaseRecyclerFragment implements GoldenBugContract.View {

    GoldenBugPresenter mPresenter;
    private ArrayList<GoldenBugsData> mDatas = new ArrayList<>();

    public static BaseFragment newInstance() {
        return new GoldenBugFragment();
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        // The presenter must exist before onRefresh, which uses it, and its constructor reads
        // getContext(), so the holding activity must already be available.
        mPresenter = new GoldenBugPresenter(this);
        onRefresh();
    }

    @Override
    protected void initAdapter() {
        // Fills the base class's mAdapter, which showData later clears and refills.
        mAdapter = new GoldenBugAdapter(getHoldingActivity());
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        mPresenter.getGoldBug(AccountUtil.getCurrentUserId(getHoldingActivity()));
    }

    @Override
    public void showData(ArrayList<GoldenBugsData> data) {
        // Clearing before adding makes each refresh replace the list instead of appending to it.
        mAdapter.clear();
        mAdapter.addAll(data);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object msg) {
        // The message is ignored; only the recycler's generic error view is shown.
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

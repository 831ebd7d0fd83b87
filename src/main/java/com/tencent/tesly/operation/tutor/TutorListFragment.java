/*
 * Shows the user's own tutor as a single-row list. initView creates the presenter and loads right
 * away, and each refresh asks the presenter for the current user's tutor. The presenter answers
 * through showData, showEmpty or showError.
 */
package com.tencent.tesly.operation.tutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.util.AccountUtil;

public class TutorListFragment extends BaseRecyclerFragment implements TutorContract.TutorListView{

    TutorContract.TutorListPresenter mPresenter;

    public static TutorListFragment getInstance() {
        return new TutorListFragment();
    }
    @Override
    protected void initAdapter() {
        mAdapter = new TutorListAdapter(getHoldingActivity());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mPresenter = new TutorListPresenter(getHoldingActivity(),this);
        // The first load runs here, after super.initView has set up the list.
        onRefresh();
    }

    /**
     * There is only one tutor to show, so no further pages are loaded.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        mPresenter.getTutorList(AccountUtil.getUserId(getHoldingActivity()));
    }

    @Override
    public void showData(TutorBean.GetTutorInfoResponse.GetTutorInfoResponseData data) {
        // The list is cleared first so a refresh replaces the row instead of adding a second one.
        mAdapter.clear();
        mAdapter.add(data.getTutor());
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object o) {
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

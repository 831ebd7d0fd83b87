/*
 * Shows the user's score history as a paged list with load-more, no-more and error footers.
 * Refresh resets to page 1, and load-more advances the page counter before asking
 * ScoreDetailPresenter. The presenter answers by calling refreshScoreList, appendScoreList,
 * showEmpty or showError. The items list mirrors what is handed to the adapter, so the presenter
 * and items must both exist before the first refresh starts.
 */
package com.tencent.tesly.account.score;

import android.app.Activity;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.data.bean.AccountBean;

import java.util.ArrayList;

public class ScoreDetailFragment extends BaseRecyclerFragment implements ScoreDetailContract.ScoreDetailView {

    private ScoreDetailContract.Presenter presenter;

    /**
     * Copy of every row given to the adapter; it is cleared and refilled on refresh and extended
     * on load-more.
     */
    ArrayList<AccountBean.ScoreDetailResponseDataItem> items;


    /**
     * 1-based page index. With 20 rows per page, the first load-more requests page 2, which is the
     * second group of 20.
     */
    private int currentPage = 1;
    private int pageSize = 20;


    public static BaseFragment newInstance() {
        ScoreDetailFragment fragment = new ScoreDetailFragment();
        return fragment;
    }

    @Override
    protected void initView(android.view.View view, android.os.Bundle bundle) {
        super.initView(view, bundle);
        // The presenter and the items list are created before onRefresh, because the refresh calls
        // the presenter and its result is copied into items.
        presenter = new ScoreDetailPresenter(getHoldingActivity(), this);
        items = new ArrayList<AccountBean.ScoreDetailResponseDataItem>();
        onRefresh();
    }


    @Override
    protected void initAdapter() {

        mAdapter = new ScoreDetailAdapter(getHoldingActivity());
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Registers this fragment as the load-more listener, so reaching the footer calls
        // onLoadMore.
        mAdapter.setMore(R.layout.load_more_layout, this);
        // The no-more and error footers both call resumeMore when clicked, so tapping the footer
        // triggers loading again.
        mAdapter.setNoMore(R.layout.no_more_layout, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
        mAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, so it always holds the page being fetched.
        currentPage++;
        presenter.loadScoreDetail(pageSize, currentPage, false);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        presenter.loadScoreDetail(pageSize, currentPage, true);
    }

    @Override
    public void appendScoreList(ArrayList<AccountBean.ScoreDetailResponseDataItem> scoreList) {
        items.addAll(scoreList);
        mAdapter.addAll(scoreList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshScoreList(ArrayList<AccountBean.ScoreDetailResponseDataItem> scoreList) {
        // A null or empty list leaves the current rows in place; the presenter sends an empty
        // refresh to showEmpty instead.
        if (scoreList != null && scoreList.size() > 0) {
            items.clear();
            items.addAll(scoreList);
            mAdapter.clear();
            mAdapter.addAll(items);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object message) {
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

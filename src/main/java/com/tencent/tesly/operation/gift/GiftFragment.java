/*
 * Paged gift list that shows GiftPresenter results in a recycler view. Creating the view builds
 * the presenter and starts a refresh, and reaching the end of the list calls onLoadMore, which
 * asks for the page after pageNum. The presenter answers through refresh, load, showEmpty or
 * showError, and pageNum advances only when load receives a page. mData mirrors the items held in
 * the adapter.
 */
package com.tencent.tesly.operation.gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.data.bean.GiftBean;

import java.util.ArrayList;

/**
 * Desc :礼品兑换列表
 */

public class GiftFragment extends BaseRecyclerFragment implements GiftContract.View {

    private GiftContract.Presenter mPresenter;
    /**
     * Copy of the adapter's items: cleared and refilled on refresh, extended on load.
     */
    ArrayList<GiftBean.GetGiftListResponseItem> mData;
    /**
     * Page 1 is the first page; load advances this counter once a load-more page arrives.
     */
    private int pageNum = 1;
    /**
     * Items asked for per page; the same value is sent on refresh and on load-more.
     */
    private int pageSize = 20;


    public static BaseFragment newInstance() {
        return new GiftFragment();
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        mPresenter = new GiftPresenter(getHoldingActivity(), this);
        mData = new ArrayList<>();
        // The presenter and mData must exist before this first refresh, because its reply writes
        // into mData.
        onRefresh();
    }

    @Override
    protected void initAdapter() {
        mAdapter = new GiftAdapter(getHoldingActivity());
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        // The no-more and error footers call resumeMore when clicked, so tapping the footer
        // triggers loading again.
        mAdapter.setMore(R.layout.load_more_layout, this);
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
        //加载更多
        mPresenter.getGiftList(pageSize, pageNum + 1, false);
    }

    @Override
    public void onRefresh() {
        //刷新
        pageNum = 1;
        mPresenter.getGiftList(pageSize, 1, true);
    }

    @Override
    public void load(ArrayList<GiftBean.GetGiftListResponseItem> data) {
        //加载更多
        pageNum++;
        mData.addAll(data);
        // Items go into both mData and the adapter to keep the two in step.
        mAdapter.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(ArrayList<GiftBean.GetGiftListResponseItem> data) {
        // A null or empty list leaves the current items in place; this is what happens when every
        // gift on page 1 was filtered out as delisted.
        if (data != null && data.size() > 0) {
            //刷新
            mData.clear();
            mData.addAll(data);
            mAdapter.clear();
            mAdapter.addAll(mData);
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
    public void showError(Object error) {
        // The error argument is ignored and the recycler view shows its generic error state.
        mRecyclerView.showError();
    }

    @Override
    public void showEmpty() {
        // Switches the recycler view to its empty state; the presenter calls this only on a
        // refresh whose raw gift list has no items.
        mRecyclerView.showEmpty();
    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }
}

/*
 * Base fragment that shows a list in an EasyRecyclerView with pull-to-refresh and load-more,
 * leaving the adapter and the two listener methods to subclasses. initView runs a fixed order: set
 * up the recycler view (linear layout, divider, refresh listener), let the subclass build mAdapter
 * in initAdapter, then attach it in bindAdapter. initView never calls initRecyclerAdapter, so a
 * subclass that wants the load-more, no-more and error footers calls it itself once mAdapter
 * exists.
 */
package com.tencent.tesly.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.tencent.mymvplibrary.base.AppFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.util.DensityUtil;

/**
 * 带RecycleView的Fragment基类
 *
 */

public abstract class BaseRecyclerFragment extends AppFragment implements SwipeRefreshLayout.OnRefreshListener,  RecyclerArrayAdapter.OnLoadMoreListener {
    protected EasyRecyclerView mRecyclerView;
    protected RecyclerArrayAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycle;
    }

    protected void initEasyRecyclerView(View view) {
        // The cast expects the inflated layout to hold an EasyRecyclerView with id
        // girls_recycler_view.
        mRecyclerView = (EasyRecyclerView) view.findViewById(R.id.girls_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getHoldingActivity()));
        initEasyRecyclerViewDivider();
        mRecyclerView.setRefreshListener(this);
    }

    protected void initEasyRecyclerViewDivider() {
        // 添加下分隔线
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.color_border_grey),
                DensityUtil.dp2px(getHoldingActivity(), 0.5f), DensityUtil.dp2px(getHoldingActivity(), 0f), 0);
        // No divider is drawn under the final row.
        divider.setDrawLastItem(false);
        mRecyclerView.addItemDecoration(divider);
    }

    protected void initRecyclerAdapter() {
        // Without an adapter nothing is registered, so calling this before mAdapter is assigned
        // leaves the list with no footers.
        if (mAdapter != null) {
            // This fragment becomes the load-more listener, so its onLoadMoreRequested is called
            // when the footer appears.
            mAdapter.setMore(R.layout.load_more_layout, this);
            mAdapter.setNoMore(R.layout.no_more_layout);
            mAdapter.setError(R.layout.error_layout);
        }

    }

    protected void bindAdapter(){
        if (mAdapter != null && mRecyclerView != null) {
            // Skipped if initAdapter left mAdapter null, leaving the list without an adapter.
            mRecyclerView.setAdapterWithProgress(mAdapter);
        }
    }

    protected void initRecycleView(View view){
        initEasyRecyclerView(view);
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initRecycleView(view);
        initAdapter();
        bindAdapter();
    }

    protected abstract void initAdapter();

}

/*
 * Base for list fragments built on EasyRecyclerView. initView finds the recycler in
 * fragment_base_recycle and gives it a vertical linear layout, a thin grey divider, and this
 * fragment as its pull-to-refresh listener. It then calls the subclass's initAdapter and binds
 * mAdapter with a progress view. Subclasses must assign mAdapter in initAdapter and may call
 * initRecyclerAdapter to attach the load-more, no-more and error footers. Both that method and
 * bindAdapter do nothing while mAdapter is null.
 */
package com.tencent.tesly.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.util.DensityUtil;

public abstract class BaseRecycleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener
{

    protected RecyclerArrayAdapter mAdapter;
    protected EasyRecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycle;
    }


    protected void initEasyRecyclerView(View view) {
        mRecyclerView = (EasyRecyclerView) view.findViewById(R.id.girls_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getHoldingActivity()));
        initEasyRecyclerViewDivider();
        mRecyclerView.setRefreshListener(this);
    }

    protected void initEasyRecyclerViewDivider() {

        // The divider is 0.5dp high, converted to pixels for the current screen, and has no side
        // padding.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.color_border_grey), DensityUtil.dip2px(getHoldingActivity(), 0.5f), DensityUtil.dip2px(getHoldingActivity(), 0.0f), 0);
        //最后一项不绘制分割线
        itemDecoration.setDrawLastItem(false);
        mRecyclerView.addItemDecoration(itemDecoration);

    }


    protected void initRecyclerAdapter() {
        if (mAdapter != null) {
            // Registers this fragment as the load-more listener, so reaching the footer calls its
            // onLoadMore.
            mAdapter.setMore(R.layout.load_more_layout, this);
            mAdapter.setNoMore(R.layout.no_more_layout);
            mAdapter.setError(R.layout.error_layout);
        }
    }

    protected void bindAdapter() {
        if (mAdapter != null && mRecyclerView != null) {
            // The progress view is shown in place of the list until the adapter is filled.
            mRecyclerView.setAdapterWithProgress(mAdapter);
        }
    }


    protected void initRecycleView(View view) {
        initEasyRecyclerView(view);
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The order matters: the recycler must exist before binding, and initAdapter must set
        // mAdapter before bindAdapter checks it.
        initRecycleView(view);
        initAdapter();
        bindAdapter();
    }

    protected abstract void initAdapter();

}

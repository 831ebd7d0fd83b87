/*
 * Shows teaching messages in a recycler list and drives loading through a TeachMessagePresenter.
 * initView builds the presenter with this fragment as its view and refreshes at once; each refresh
 * calls the presenter's start, which fetches messages and calls back into showLoading,
 * hideLoading, showData, showEmpty or showError. Each callback shows a short toast and writes a
 * log line under the tag recycl. mAdapter and mRecyclerView are inherited from the base class.
 */
package com.tencent.tesly.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.base.BaseRecycleFragment;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;

/**
 * 教学信息
 */
public class MessageFragment extends BaseRecycleFragment implements
        TeachMessageContract.View {

    /**
     * Running total of every batch passed to showData; the shown code only appends to it and
     * compares its size against 50.
     */
    ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> mDatas = new ArrayList<>();

    TeachMessageContract.Presenter mPresenter;


    public static MessageFragment getInstance() {
        return new MessageFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The presenter must exist before onRefresh, which dereferences mPresenter and would
        // otherwise throw a NullPointerException.
        mPresenter = new TeachMessagePresenter(this);
        onRefresh();

    }

    @Override
    protected void initAdapter() {
        // The adapter is assigned before the base setup call, so that step sees this fragment's
        // adapter.
        mAdapter = new MessageAdapter(getContext());
        super.initRecyclerAdapter();
    }


    @Override
    public void onRefresh() {
        ToastUtil.showShortToast(getActivity(), "刷新");
        LogU.e("recycl", "刷新");
        mPresenter.start();
    }

    @Override
    public void showData(ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> datas) {

        ToastUtil.showShortToast(getActivity(), "显示数据");
        LogU.e("recycl", "显示数据");
        mRecyclerView.showRecycler();

        mDatas.addAll(datas);

        // The adapter is cleared and refilled with only the latest batch, while mDatas keeps every
        // batch: batches of 30 and then 25 leave 25 rows but a total of 55, which enters the
        // branch below.
        mAdapter.clear();
        mAdapter.addAll(datas);
        //数据过多，清空
        if (mDatas.size() > 50) {
            datas.clear();
            mAdapter.addAll(datas);
        }
    }

    @Override
    public void showLoading() {
        ToastUtil.showShortToast(getActivity(), "加载开始");
        LogU.e("recycl", "加载开始");
    }

    @Override
    public void hideLoading() {
        ToastUtil.showShortToast(getActivity(), "加载结束");
        LogU.e("recycl", "加载结束");
    }

    @Override
    public void showError(Object obj) {
        ToastUtil.showShortToast(getActivity(), "加载错误");
        LogU.e("recycl", "加载错误");

    }

    @Override
    public void showEmpty() {
        ToastUtil.showShortToast(getActivity(), "数据为空");
        LogU.e("recycl", "数据为空");

    }

    @Override
    public Activity getContext() {
        // The presenter passes this Activity to its data source, so this returns the holding
        // activity.
        return this.getHoldingActivity();
    }


    @Override
    public void onLoadMore() {
        ToastUtil.showShortToast(getActivity(), "加载更多");
        LogU.e("recycl", "加载更多");

    }

}

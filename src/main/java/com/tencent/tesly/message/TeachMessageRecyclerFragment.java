/*
 * Message list screen that implements the message view on the recycler base fragment, using
 * MessageAdapter. initView runs the base setup, creates the presenter and triggers a refresh. Each
 * refresh restarts the presenter, which reloads from page 0. Each state callback shows a toast and
 * writes an error-level log under the tag "recycl".
 */
package com.tencent.tesly.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

import java.util.ArrayList;

public class TeachMessageRecyclerFragment extends BaseRecyclerFragment implements MessageContract.MessageView {
    MessageContract.Presenter presenter;

    /**
     * Local copy of the last list shown; showMessages clears and refills it on each call.
     */
    ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> messages = new ArrayList<>();

    public static TeachMessageRecyclerFragment newInstance() {
        TeachMessageRecyclerFragment fragment = new TeachMessageRecyclerFragment();
        return fragment;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        presenter = new MessagePresenter(this);
        // The presenter is created first because onRefresh calls presenter.start(); swapping these
        // two lines gives a NullPointerException.
        this.onRefresh();
    }

    @Override
    protected void initAdapter() {
        // mAdapter is set before initRecyclerAdapter runs, so the base setup works on this
        // adapter.
        mAdapter = new MessageAdapter(getContext());
        super.initRecyclerAdapter();
    }

    @Override
    public void onRefresh() {
        ToastUtils.showShortToast(getActivity(), "刷新");
        TeslyLog.errorLog("recycl", "刷新");
        presenter.start();
    }

    @Override
    public void showMessages(ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> mMessages) {
        ToastUtils.showShortToast(getActivity(), "显示数据");
        TeslyLog.errorLog("recycl", "显示数据");
        mRecyclerView.showRecycler();
        messages.clear();
        messages.addAll(mMessages);
        // Clearing before addAll makes each load replace the rows instead of appending them; for
        // example, two refreshes of a one-item response still show one row.
        mAdapter.clear();
        mAdapter.addAll(messages);
        if (messages.size() > 50) {
            mMessages.clear();
            mAdapter.addAll(mMessages);
        }
    }

    @Override
    public void showLoading() {
        ToastUtils.showShortToast(getActivity(), "加载开始");
        TeslyLog.errorLog("recycl", "加载开始");
    }

    @Override
    public void hideLoading() {
        ToastUtils.showShortToast(getActivity(), "加载结束");
        TeslyLog.errorLog("recycl", "加载结束");
    }

    @Override
    public void showError(Object t) {
        ToastUtils.showShortToast(getActivity(), "加载错误");
        TeslyLog.errorLog("recycl", "加载错误");
    }

    @Override
    public void showEmpty() {
        ToastUtils.showShortToast(getActivity(), "数据为空");
        TeslyLog.errorLog("recycl", "数据为空");
    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }

    @Override
    public void onLoadMore() {
        ToastUtils.showShortToast(getActivity(), "加载更多");
        TeslyLog.errorLog("recycl", "加载更多");
    }

}

/*
 * Message list screen that implements the message view on a plain ListView. initView creates the
 * adapter and the presenter, attaches the adapter, then starts the presenter. Each view callback
 * shows a short toast, and showMessages also hands the list to the adapter.
 */
package com.tencent.tesly.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;

public class TeachMessageListFragment extends BaseFragment
        implements MessageContract.MessageView {

    MessageListAdapter adapter;

    ListView listView;

    MessageContract.Presenter presenter;

    public static TeachMessageListFragment newInstance() {
        TeachMessageListFragment fragment = new TeachMessageListFragment();
        return fragment;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        adapter = new MessageListAdapter(getNatureActivity(), null);
        presenter = new MessagePresenter(this);
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // start runs the load, and with FakeMessageApi showMessages is called before initView
        // returns, so the adapter must already be attached to the list.
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_listview;
    }

    @Override
    public void showLoading() {
        ToastUtils.showShortToast(getNatureActivity(), "加载中");
    }

    @Override
    public void hideLoading() {
        ToastUtils.showShortToast(getNatureActivity(), "加载完成");
    }

    @Override
    public void showError(Object t) {
        ToastUtils.showShortToast(getNatureActivity(), "错误");
    }

    @Override
    public void showEmpty() {
        ToastUtils.showShortToast(getNatureActivity(), "数据为空");
    }

    /**
     * The presenter uses this Activity as the Context for fetching.
     */
    @Override
    public Activity getContext() {
        return getNatureActivity();
    }

    @Override
    public void showMessages(ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> messages) {
        // Toasts the list's toString, then passes the list to the adapter's refereshDatas.
        ToastUtils.showShortToast(getNatureActivity(), messages.toString());
        adapter.refereshDatas(messages);
    }

}

/*
 * ListView screen for teaching messages that follows TeachMessageContract. initView creates an
 * adapter with no data and then the presenter, binds the list to the adapter and starts the
 * presenter, which fetches messages and reports back through the view methods. Loading, empty and
 * error states appear only as short toasts, and showData hands the list to the adapter.
 */
package com.tencent.tesly.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;

/**
 * 教学信息
 */
public class TeachMessageFragment extends BaseFragment implements
        TeachMessageContract.View {

    TeachMessageAdapter mAdapter;
    ListView mListView;
    TeachMessageContract.Presenter mPresenter;

    public static TeachMessageFragment getInstance() {
        TeachMessageFragment fragment = new TeachMessageFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_listview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The adapter starts with a null list; rows arrive only when showData calls refereshDatas.
        mAdapter = new TeachMessageAdapter(getNatureActivity(), null);

        mPresenter = new TeachMessagePresenter(this);

        mListView = (ListView) view.findViewById(R.id.listView);

        mListView.setAdapter(mAdapter);

        // Starting the presenter last means mAdapter and mListView are already set before the
        // presenter can call showData.
        mPresenter.start();
    }

    @Override
    public void showLoading() {
        ToastUtil.showShortToast(getNatureActivity(), "加载中");
    }

    @Override
    public void hideLoading() {
        ToastUtil.showShortToast(getNatureActivity(), "加载完成");

    }

    @Override
    public void showError(Object obj) {
        ToastUtil.showShortToast(getNatureActivity(), "错误");

    }

    @Override
    public void showEmpty() {
        ToastUtil.showShortToast(getNatureActivity(), "数据为空");
    }

    @Override
    public Activity getContext() {
        return getNatureActivity();
    }

    @Override
    public void showData(ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> datas) {
        // The toast prints the whole list through toString before the adapter's data is replaced.
        ToastUtil.showShortToast(getNatureActivity(), datas.toString());
        mAdapter.refereshDatas(datas);
    }
}

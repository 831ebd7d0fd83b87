/*
 * Shows the signed-in user's invited students in a recycler list, and a tap on a row notifies that
 * student through the presenter. initView creates the presenter and mData before the first
 * refresh, so both exist when later callbacks run. The adapter and mData are filled in the same
 * order, so a tapped position indexes mData directly. In the shown presenter, the loading dialog
 * appears only around a notification. A list load ends in showData, showEmpty or showError.
 */
package com.tencent.tesly.operation.invite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;

public class MyInviteListFragment extends BaseRecyclerFragment implements MyInviteListContract.View {

    MyInviteListPresenter mPresenter;
    /**
     * Copy of the adapter's items, kept so a tapped position can be turned into that student's
     * openid.
     */
    ArrayList<MyStudentsInfo> mData;
    private DialogHelper mLoadingDialog;

    public static BaseFragment newInstance() {
        return new MyInviteListFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mPresenter = new MyInviteListPresenter(this);
        mData = new ArrayList<>();
        // Loads the list at once, which depends on mPresenter being assigned just above.
        onRefresh();
    }

    @Override
    protected void initAdapter() {
        mAdapter = new MyInviteListAdapter(getHoldingActivity());
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps outside mData, for example position 3 when only 3 items are held.
                if (mData == null || mData.size() <= position) {
                    return;
                }

                mPresenter.notifyStudent(AccountUtil.getUserId(getHoldingActivity()), mData.get(position).getOpenid());
            }
        });
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        mPresenter.getStudentList(AccountUtil.getUserId(getHoldingActivity()));
    }

    @Override
    public void showData(ArrayList<MyStudentsInfo> array) {
        // Both lists are cleared and then refilled from the same array, which keeps their
        // positions aligned.
        mAdapter.clear();
        mData.clear();
        mData.addAll(array);
        mAdapter.addAll(array);
    }

    @Override
    public void notifySuccess(String msg) {
        ToastUtils.showShortToast(getHoldingActivity(), msg);
    }

    @Override
    public void notifyFail(Object error) {
        ToastUtils.showShortToast(getHoldingActivity(), error.toString());
    }
    @Override
    public void showLoading() {
        // One dialog helper is created on first use and reused for every later notification.
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogHelper();
        }
        mLoadingDialog.showProgressDialog(getHoldingActivity(), "请稍等", "正在通知你的徒弟", true);
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissProgressDialog();
        }
    }

    @Override
    public void showError(Object error) {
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

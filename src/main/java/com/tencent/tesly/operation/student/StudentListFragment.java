/*
 * Student-list screen: on view creation it builds its presenter and at once requests the list for
 * the current user's QQ openid; results replace the adapter contents, and tapping a row asks the
 * presenter to notify that student. mData mirrors the adapter's items so a click position can be
 * mapped to a student. The loading dialog belongs to the notify flow, while list failures and
 * empty results use the recycler view's own error and empty states.
 */
package com.tencent.tesly.operation.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.base.BaseRecycleFragment;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;

/**
 * Des 我的徒弟列表界面
 */

public class StudentListFragment extends BaseRecycleFragment implements StudentListContract.View {

    StudentListPresenter mPresenter;
    private DialogUtils mDu;
    /**
     * Copy of the shown items, kept in step with the adapter; item clicks read openids from it.
     */
    ArrayList<MyStudentsInfo> mData;

    public static BaseFragment  newInstance() {
        return  new StudentListFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The presenter must exist before onRefresh calls it, and its constructor reads
        // getContext, so the holding activity must already be attached.
        mPresenter = new StudentListPresenter(this);
        mData = new ArrayList<>();
        onRefresh();
    }

    @Override
    protected void initAdapter() {
        mAdapter = new StudentListAdapter(getHoldingActivity());
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check skips a click position beyond the mirrored list.
                if(mData != null && mData.size()>position){
                    mPresenter.notifyStudent(SettingUtil.getQqOpenID(getHoldingActivity()),
                            mData.get(position).getOpenid());
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        mPresenter.getStudentList(SettingUtil.getQqOpenID(getHoldingActivity()));
    }

    @Override
    public void showData(ArrayList<MyStudentsInfo> response) {
        // Both lists are cleared and then refilled, so a refresh replaces rows rather than
        // appending them.
        mAdapter.clear();
        mData.clear();
        mData.addAll(response);
        mAdapter.addAll(response);
    }

    @Override
    public void notifySuccess(String msg) {
        ToastUtil.showShortToast(getHoldingActivity(), msg);
    }

    @Override
    public void notifyFail(Object fail) {
        // The presenter passes a string, so toString yields the message text itself.
        ToastUtil.showShortToast(getHoldingActivity(), fail.toString());
    }

    @Override
    public void showLoading() {
        // The dialog helper is created on first use and reused afterwards.
        if(mDu == null)
            mDu = new DialogUtils();
        // The text says the student is being notified, matching its only caller, notifyStudent.
        mDu.showProgressDialog(getHoldingActivity(), "请稍等", "正在通知你的徒弟", true);
    }

    @Override
    public void hideLoading() {
        if(mDu != null)
            mDu.hideProgressDialog();
    }

    @Override
    public void showError(Object fail) {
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

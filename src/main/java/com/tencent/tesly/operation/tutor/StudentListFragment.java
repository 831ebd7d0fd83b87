/*
 * Lists the current account's students and lets the tutor expel one. initView creates the
 * presenter and then calls onRefresh, which loads students by the current user id. The presenter
 * answers with showData, which replaces the adapter contents, or with showError. Row holders call
 * onUnbind through the adapter; on success a toast appears and the list is reloaded. The loading
 * hooks and onLoadMore do nothing, so the list is fetched whole on each refresh.
 */
package com.tencent.tesly.operation.tutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.DensityUtil;

public class StudentListFragment extends BaseRecyclerFragment implements StudentListViewHolder.UnbindListener, TutorContract.StudentListView {


    StudentListPresenter mPresenter;

    public static StudentListFragment getInstance() {
        return new StudentListFragment();
    }

    @Override
    protected void initView(View position, Bundle savedInstanceState) {
        super.initView(position, savedInstanceState);
        // The presenter must exist before onRefresh, which uses it on the next line.
        mPresenter = new StudentListPresenter(this, getHoldingActivity());
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycle_student_list;
    }

    @Override
    protected void initEasyRecyclerViewDivider() {
        // A transparent 10dp gap separates rows, and setDrawLastItem(false) leaves no gap after
        // the final row.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.transparency), DensityUtil
                .dpToPx(getHoldingActivity(), 10.0F), DensityUtil
                .dpToPx(getHoldingActivity(), 0.0F), 0);
        divider.setDrawLastItem(false);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setEmptyView(R.layout.view_empty_white);
        mRecyclerView.setErrorView(R.layout.view_error_white);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new StudentListAdapter(getHoldingActivity(), this);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        mPresenter.getStudentList(AccountUtil.getUserId(getHoldingActivity()));
    }

    @Override
    public void showData(TutorBean.GetStudentListResponse.GetStudentListResponseData data) {
        // Clearing first makes each load replace the list rather than append to it, which matters
        // when the list is reloaded after an unbind.
        mAdapter.clear();
        mAdapter.addAll(data.getStudent());
    }

    @Override
    public void showUnbindSuccess() {
        ToastUtils.showShortToast(getHoldingActivity(), "已成功逐出师门");
        onRefresh();
    }

    @Override
    public void showUnbindError(Object reason) {
        // StudentListPresenter always passes a non-null string here, because it replaces a null
        // error with its own message.
        ToastUtils.showShortToast(getHoldingActivity(), reason.toString());
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object reason) {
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

    @Override
    public void onUnbind(String dst_user) {
        mPresenter.unBindStudent(AccountUtil.getUserId(getHoldingActivity()), dst_user);
    }
}

/*
 * Screen where the user types an inviter's QQ number and submits it from the options menu.
 * initView prefills any inviter already saved and creates the presenter. The menu item validates
 * the input, then hands the user and inviter ids to the presenter. The presenter answers through
 * showResult, which shows a toast and closes the activity, or through showError, which shows the
 * error text as a toast. Loading and empty states have no effect here.
 */
package com.tencent.tesly.operation.invite.bind;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.NumberCheckUtil;
import com.tencent.tesly.util.ToastUtils;

public class MyInviteBindFragment extends BaseFragment implements InviteBindContract.View{
    private EditText mEtTeacherId;
    private InviteBindContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the bind item appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mEtTeacherId = (EditText) view.findViewById(R.id.et_bind_invite);
        // A previously bound inviter is shown, so a second bind starts from the stored value.
        String teacherId = AccountUtil.getTeacherId(getHoldingActivity());
        if(!TextUtils.isEmpty(teacherId)) {
            mEtTeacherId.setText(teacherId);
        }


        mPresenter = new InviteBindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_invite;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so that the menu holds only this fragment's entries after
        // inflation.
        if(menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.menu_invite_bind, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bind_invite:
                String teacherId = mEtTeacherId.getText().toString().trim();
                // Accepts only non-empty numeric input of at least five characters, so "1234" is
                // rejected and "12345" passes.
                if(TextUtils.isEmpty(teacherId)|| !NumberCheckUtil.isNumeric(teacherId) || teacherId.length() < 5) {
                    ToastUtils.showShortToast(getHoldingActivity(), "请输入正确的QQ号");
                    break;
                }

                String userId = AccountUtil.getUserId(getContext());
                // Binding oneself is refused before any request is sent.
                if(userId.equals(teacherId)) {
                    ToastUtils.showShortToast(getHoldingActivity(), "不能绑定自己为邀请人");
                    break;
                }

                mPresenter.bindInvite(userId, teacherId);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(Object object) {
        String inviteCode = "绑定出错";
        if(object != null) {
            // The word "导师" in server text is replaced with "邀请人" so that errors use the same term
            // as this screen.
            inviteCode = object.toString().replace("导师", "邀请人");
        }
        ToastUtils.showShortToast(getHoldingActivity(), inviteCode);
    }

    @Override
    public void showResult(String result) {
        ToastUtils.showShortToast(getHoldingActivity(), result);
        // The screen closes only on success; errors leave it open for another try.
        getHoldingActivity().finish();
    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }
}

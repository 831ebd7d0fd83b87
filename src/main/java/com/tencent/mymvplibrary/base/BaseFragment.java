/*
 * Base for fragments hosted by a BaseActivity. onAttach casts and keeps the host, fragment add and
 * remove calls are forwarded to it, and onCreateView inflates getLayoutId() and passes the root to
 * initView. It also keeps at most one spinner ProgressDialog, which onDestroyView dismisses.
 */
package com.tencent.mymvplibrary.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    protected ProgressDialog mProgressDialog;

    protected Activity getNatureActivity() {
        return getActivity();
    }

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity. mActivity is null
        // until attach, so addFragment and removeFragment need an attached fragment.
        this.mActivity = (BaseActivity) activity;
    }

    protected void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            getHoldingActivity().addFragment(fragment);
        }
    }

    /**
     * remove Fragment
     */
    protected void removeFragment() {
        getHoldingActivity().removeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);

        initView(rootView, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from staying open after the fragment's view is gone.
        hideProgressDialog();
        super.onDestroyView();
    }

    //region ProgressDialog
    /**
     * 可设置标题 文本
     * 默认 无标题
     *
     * @param title
     * @param msg
     * @param cancelable
     */
    protected void showProgressDialog(String title, String msg, boolean cancelable) {
        // An earlier dialog is dismissed and replaced, so this fragment never holds two open
        // dialogs.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(getHoldingActivity());
        // Empty strings leave the title or message unset. For example, the shorter overloads pass
        // "" as the title, so no title is shown.
        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.setCancelable(cancelable);
        //等待转数dialog
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    protected void showProgressDialog(boolean cancelable) {
        showProgressDialog("", "请稍等", cancelable);
    }

    protected void showProgressDialog() {
        showProgressDialog("", "请稍等", true);
    }

    protected void showProgressDialog(String msg) {
        showProgressDialog("", msg, true);
    }

    protected void showProgressDialog(String title, String msg) {
        showProgressDialog(title, msg, true);
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    //endregion
    /**
     * 返回布局文件 用于加载Fragment
     */
    protected abstract int getLayoutId();


    /**
     * 初始化布局视图
     */
    protected abstract void initView(View view, Bundle savedInstanceState);


}

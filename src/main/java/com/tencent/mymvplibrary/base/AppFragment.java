package com.tencent.mymvplibrary.base;

/**
 * A BaseFragment with the loading states of a list page. By default loading shows the progress
 * dialog, the other states close it; pages override what they show.
 */
public abstract class AppFragment extends BaseFragment {

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    public void showError(Object error) {
        hideProgressDialog();
    }

    public void showEmpty() {
        hideProgressDialog();
    }

    /**
     * Asks for the next page; a page without paging leaves it as is.
     */
    public void onLoadMore() {
    }
}

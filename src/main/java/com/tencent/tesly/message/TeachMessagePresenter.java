/*
 * Fetches teaching messages and sends the outcome to its view. start just calls getMessage.
 * getMessage shows loading and queries a TestTeachMessageDataSource with the view's activity. Its
 * callback hides loading, then shows the data, an empty state or an error.
 */
package com.tencent.tesly.message;

import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.message.data.ITeachMessageDataSource;
import com.tencent.tesly.message.data.TestTeachMessageDataSource;

public class TeachMessagePresenter implements TeachMessageContract.Presenter {
    private TeachMessageContract.View mView;

    public TeachMessagePresenter(TeachMessageContract.View view) {
        this.mView = view;
    }


    @Override
    public void getMessage() {
        mView.showLoading();

        // A new data source is created on every call, so this presenter keeps nothing between
        // fetches.
        TestTeachMessageDataSource source = new TestTeachMessageDataSource();

        source.getTeachMessage(mView.getContext(), 0, "", "", "", "",
                new ITeachMessageDataSource.GetTeachMessageCallback() {
                    @Override
                    public void onSuccess(TeachGetMessageResponse response) {
                        mView.hideLoading();
                        if (response != null) {
                            // A non-null response whose data object is null, or whose list is null
                            // or empty, counts as empty; only a list with at least one entry
                            // reaches showData.
                            if (response.getData() != null && response.getData().getMessageList() != null && response.getData().getMessageList().size() > 0) {
                                mView.showData(response.getData().getMessageList());
                            } else {
                                mView.showEmpty();
                            }

                        } else {
                            // A null response is passed on to onFail, so hideLoading runs a second
                            // time and showError receives null.
                            onFail(response);
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        mView.hideLoading();
                        mView.showError(obj);
                    }
                });
    }

    @Override
    public void start() {
        getMessage();
    }
}

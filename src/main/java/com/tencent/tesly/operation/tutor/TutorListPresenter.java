/*
 * Loads the user's tutor from TutorResponsitory and tells the view what to show. getTutorList
 * shows loading, and the callback then hides it and picks data, empty or error.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;

import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;

public class TutorListPresenter implements TutorContract.TutorListPresenter {

    private TutorContract.TutorListView mView;
    private Context mContext;
    private TutorResponsitory mTutorResponsitory;
    public TutorListPresenter(Context context, TutorContract.TutorListView view) {
        mView = view;
        mContext = context;
        mTutorResponsitory = new TutorResponsitory();
    }

    /**
     * Does nothing; loading starts only when getTutorList is called.
     */
    @Override
    public void start() {
    }

    @Override
    public void getTutorList(String userId) {
        mView.showLoading();
        mTutorResponsitory.getTutorInfo(userId, new TutorDataSource.GetTutorInfoCallback() {
            @Override
            public void onSuccess(TutorBean.GetTutorInfoResponse response) {
                mView.hideLoading();
                // A ret of 0 means success; any other value goes through onFail with the
                // response's error info, so the view sees a single error path.
                if(response.getRet() == 0) {
                    // hasTutor 1 shows the tutor; any other value shows the empty state.
                    if(response.getData().getHasTutor() == 1) {
                        mView.showData(response.getData());
                    } else {
                        mView.showEmpty();
                    }
                } else {
                    onFail(response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object o) {
                mView.hideLoading();
                mView.showError(o);
            }
        });
    }
}

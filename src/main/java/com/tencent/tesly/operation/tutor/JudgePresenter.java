/*
 * Sends a tutor rating through TutorResponsitory and reports back to JudgeView: showResult with
 * the submitted score when ret is 0, or showError with the server's errorInfo otherwise. Unlike
 * the choose presenter, it shows no loading state.
 */
package com.tencent.tesly.operation.tutor;

import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;

/**
 * 评价presenter
 */

public class JudgePresenter implements TutorContract.JudgePresenter {

    TutorContract.JudgeView mView;
    TutorResponsitory mTutorResponsitory;

    public JudgePresenter(TutorContract.JudgeView mView) {
        this.mView = mView;
        this.mTutorResponsitory = new TutorResponsitory();
    }

    @Override
    public void start() {

    }

    @Override
    public void judge(String uin, String tutorName, final int judge, String comment) {
        // The boolean argument to judgeTutor is always true here.
        mTutorResponsitory.judgeTutor(uin, tutorName, judge, comment, true, new TutorDataSource.JudgeTutorCallback() {
            @Override
            public void onSuccess(TutorBean.JudgeTutorResponse response) {
                if (response.getRet() == 0) {
                    // The message reports the score that was sent, not one from the response; for
                    // example, judge 5 gives the success text ending in ":5".
                    mView.showResult("评价成功，打分:" + judge);
                } else {
                    mView.showError(response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object errorInfo) {
                // The error object is passed on unchanged and may be null.
                mView.showError(errorInfo);
            }
        });
    }
}

/*
 * Drives the tutor-choosing view: it asks TutorResponsitory for a candidate or to bind a tutor,
 * and turns each response into view calls. Every request shows loading first and hides it in every
 * callback path before the result is shown.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;

import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;

public class ChooseTutorPresenter implements TutorContract.ChooseTutorPresenter {

    private TutorContract.ChooseTutorView mView;
    private Context mContext;
    TutorResponsitory mTutorResponsitory;

    public ChooseTutorPresenter(TutorContract.ChooseTutorView view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mTutorResponsitory = new TutorResponsitory();
    }


    @Override
    public void start() {

    }


    @Override
    public void getTutorForChoose(String uin, int next) {
        mView.showLoading();
        mTutorResponsitory.getTutorForChoose(uin, next, new TutorDataSource.GetTutorForChooseCallback() {
            @Override
            public void onSuccess(TutorBean.GetTutorResponse response) {
                mView.hideLoading();
                // Success needs a non-null response, ret 0 and non-null data. A null response gets
                // a fixed message, and any other case, including ret 0 with null data, shows the
                // server's errorInfo.
                if (response != null && response.getRet() == 0 && response.getData() != null) {
                    mView.showData(response.getData());
                } else if (response == null) {
                    mView.showError("数据拉取失败，请稍后重试");
                } else {
                    mView.showError(response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object error) {
                mView.hideLoading();
                mView.showError(error);
            }
        });
    }

    @Override
    public void makeTutor(String uin, final String tutorName) {
        mView.showLoading();
        mTutorResponsitory.makeTutor(uin, tutorName, new TutorDataSource.MakeTutorCallback() {
            @Override
            public void onSuccess(TutorBean.MakeTutorResponse response) {
                mView.hideLoading();
                if (response.getRet() == 0) {
                    mView.showMakeTutorResult(tutorName);
                } else {
                    // A non-zero ret becomes "msg[code]", for example msg "busy" with code 5 gives
                    // "busy[5]", and goes through onFail so it appears as a toast.
                    onFail(String.format("%s[%d]",response.getMsg(),response.getCode()));
                }
            }

            @Override
            public void onFail(Object errorInfo) {
                mView.hideLoading();
                // Make-tutor failures go to showInfo, a toast, rather than showError, so the
                // candidate screen stays visible; a null error gets a default message.
                if(errorInfo != null){
                    mView.showInfo(errorInfo.toString());
                }else{
                    mView.showInfo("拜师失败，未知错误");
                }
            }
        });
    }
}

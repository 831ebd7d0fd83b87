/*
 * Connects StudentListView to TutorResponsitory: it fetches a tutor's students and unbinds one
 * student, turning server responses into view calls. A response with ret 0 counts as success. Any
 * other ret is routed into the same callback's onFail with the server's error info, so the view
 * sees a single error path per operation.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;

import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;

public class StudentListPresenter implements TutorContract.StudentListPresenter {

    private TutorContract.StudentListView mView;
    private Context mContext;
    private TutorResponsitory mTutorResponsitory;

    public StudentListPresenter(TutorContract.StudentListView view, Context context) {
        mView = view;
        mContext = context;
        mTutorResponsitory = new TutorResponsitory();
    }

    @Override
    public void start() {

    }

    @Override
    public void getStudentList(String tutor_id) {
        mTutorResponsitory.getStudentList(tutor_id, new TutorDataSource.GetStudentListCallback() {
            @Override
            public void onSuccess(TutorBean.GetStudentListResponse response) {
                if (response.getRet() == 0) {
                    mView.showData(response.getData());
                } else {
                    // Calling onFail here reuses the error path, so a server-side error and a
                    // request failure look the same to the view.
                    onFail(response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object err) {
                mView.showError(err);
            }
        });
    }

    @Override
    public void unBindStudent(String tutor_id, String student_id) {
        // The repository takes the student id before the tutor id, the reverse of this method's
        // own parameter order.
        mTutorResponsitory.unbindStudent(student_id, tutor_id, new TutorDataSource.MakeTutorCallback() {
            @Override
            public void onSuccess(TutorBean.MakeTutorResponse response) {
                // A null response is turned into a failure message rather than being read.
                if (response != null) {
                    if (response.getRet() == 0) {
                        mView.showUnbindSuccess();
                    } else {
                        onFail(response.getErrorInfo());
                    }
                } else {
                    onFail("解除失败，返回为空");
                }
            }

            @Override
            public void onFail(Object err) {
                // A null error becomes a fixed message, so showUnbindError never receives null.
                mView.showUnbindError(err == null ? "解除失败，未知错误" : err.toString());
            }
        });
    }
}

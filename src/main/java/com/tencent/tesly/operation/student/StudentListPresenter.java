/*
 * Drives the student-list view from a remote data source: one call loads the list and picks the
 * data, empty or error state; the other notifies a student and turns the reply's errorType into a
 * success or failure message. The context is taken from the view once at construction and reused
 * for every request. A new data source is created for each call.
 */
package com.tencent.tesly.operation.student;

import android.content.Context;

import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.base.IDataSource;
import com.tencent.tesly.operation.student.data.RemoteStudentListDataSource;

import java.util.ArrayList;

public class StudentListPresenter implements StudentListContract.Presenter {

    private StudentListContract.View mView;
    private Context mContext;

    public StudentListPresenter(StudentListContract.View view) {
        mView = view;
        // The view must already be able to return its context when the presenter is built.
        mContext = mView.getContext();
    }

    @Override
    public void start() {

    }

    @Override
    public void getStudentList(String openid) {
        new RemoteStudentListDataSource().getStudentList(mContext, openid, new IDataSource.IDataCallBack<ArrayList<MyStudentsInfo>>() {
            @Override
            public void onSuccess(ArrayList<MyStudentsInfo> response) {
                // A null or empty list shows the empty state instead of an empty list.
                if(response == null || response.size() == 0){
                    mView.showEmpty();
                } else {
                    mView.showData(response);
                }
            }

            @Override
            public void onFail(Object fail) {
                mView.showError(fail);
            }
        });
    }

    /**
     * 通知徒弟
     */
    @Override
    public void notifyStudent(String openid, String toOpenId) {
        // Loading is shown before the request and hidden first in both callbacks, so the dialog
        // never outlives a reply.
        mView.showLoading();
        new RemoteStudentListDataSource().notifyStudent(mContext, openid, toOpenId, new IDataSource.IDataCallBack<NotifyStudentTaskResponse>() {
            @Override
            public void onSuccess(NotifyStudentTaskResponse response) {
                mView.hideLoading();
                // A null response only hides the dialog and shows no message.
                if(response != null) {
                    // 200 shows a fixed success text; 201 also counts as success but shows the
                    // server's errorInfo; any other code, e.g. 500 with errorInfo null, becomes
                    // "通知失败[500]：未知".
                    if(response.getErrorType() == 200){
                        mView.notifySuccess("通知成功");
                    } else if(response.getErrorType() == 201){
                        mView.notifySuccess(response.getErrorInfo());
                    } else {
                        String info = String.format("通知失败[%d]：%s", response.getErrorType(), response.getErrorInfo()==null?"未知":response.getErrorInfo());
                        mView.notifyFail(info);
                    }
                }
            }

            @Override
            public void onFail(Object fail) {
                mView.hideLoading();
                // A null failure falls back to a generic failure text.
                String info = fail==null?"通知失败":fail.toString();
                mView.notifyFail(info);
            }
        });

    }


}

/*
 * Connects the invite list view to InviteDepository. It loads the user's students, sorts them with
 * RecordComparator, and sends the result to showData, showEmpty or showError. It also sends a
 * notify request for one student and turns the reply code into a success or failure message. Each
 * call creates a new InviteDepository, and the presenter keeps no state besides the view and its
 * context.
 */
package com.tencent.tesly.operation.invite;

import android.content.Context;

import com.tencent.tesly.api.response.GetStudentListResponse;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.data.InviteDataSource;
import com.tencent.tesly.data.InviteDepository;
import com.tencent.tesly.util.RecordComparator;

import java.util.Collections;

public class MyInviteListPresenter implements MyInviteListContract.Presenter {
    private MyInviteListContract.View mView;
    private Context mContext;

    public MyInviteListPresenter(MyInviteListContract.View view) {
        mView = view;
        // The context is read once here, so the view must already be able to supply it when the
        // presenter is built.
        mContext = mView.getContext();
    }

    @Override
    public void getStudentList(String openId) {
        new InviteDepository().getMyInviteList(openId, new InviteDataSource.GetMyInviteListCallback() {
            @Override
            public void onSuccess(GetStudentListResponse result) {
                // A null result, a null list and an empty list all show the empty state rather
                // than an error.
                if (result == null || result.getMyStudentsList() == null || result.getMyStudentsList().size() == 0) {
                    mView.showEmpty();
                } else {
                    RecordComparator comparator = new RecordComparator();
                    // Sorts the response's own list in place, then passes that same list to the
                    // view.
                    Collections.sort(result.getMyStudentsList(), comparator);
                    mView.showData(result.getMyStudentsList());
                }
            }

            @Override
            public void onFail(Object error) {
                mView.showError(error);
            }
        });
    }

    @Override
    public void notifyStudent(String openId, String inviteOpenId) {
        mView.showLoading();
        new InviteDepository().notifyInvitedTask(openId, inviteOpenId, new InviteDataSource.NotifyInvitedTaskCallback() {
            @Override
            public void onSuccess(NotifyStudentTaskResponse response) {
                mView.hideLoading();
                if (response == null) {
                    // A null response goes through onFail(null), which hides loading and shows the
                    // generic failure text.
                    onFail(null);
                } else {
                    // Code 200 shows a fixed success text and 201 shows the server's message as a
                    // success. Any other code becomes a failure; for example, 500 with no info
                    // reads 通知失败[500]：未知.
                    if (response.getErrorType() == 200) {
                        mView.notifySuccess("通知成功");
                    } else if (response.getErrorType() == 201) {
                        mView.notifySuccess(response.getErrorInfo());
                    } else {
                        mView.notifyFail(String.format("通知失败[%d]：%s", response.getErrorType(), response.getErrorInfo() == null ? "未知" : response.getErrorInfo()));
                    }
                }
            }

            @Override
            public void onFail(Object error) {
                mView.hideLoading();
                mView.notifyFail(error == null ? "通知失败" : error.toString());
            }
        });
    }


    @Override
    public void start() {

    }
}

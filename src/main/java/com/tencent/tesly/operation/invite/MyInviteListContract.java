/*
 * MVP contract for the invite list. The presenter loads students and sends notifications, and the
 * view renders the list or reports each notification's result.
 */
package com.tencent.tesly.operation.invite;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.api.response.MyStudentsInfo;

import java.util.ArrayList;

public interface MyInviteListContract {

    interface View extends BaseView<Presenter> {
        void showData(ArrayList<MyStudentsInfo> mData);

        void notifySuccess(String msg);

        void notifyFail(Object error);
    }

    interface Presenter extends BasePresenter {
        void getStudentList(String openId);

        void notifyStudent(String openId, String openId1);
    }
}

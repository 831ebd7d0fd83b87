/*
 * Pairs the student-list view and presenter: the presenter loads students and sends notifications
 * by openid, and reports back through showData, notifySuccess and notifyFail.
 */
package com.tencent.tesly.operation.student;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.api.response.MyStudentsInfo;

import java.util.ArrayList;

public interface StudentListContract {

    interface View extends BaseView<Presenter>{

        void showData(ArrayList<MyStudentsInfo> response);

        void notifySuccess(String msg);

        /**
         * The presenter passes a formatted message string here.
         */
        void notifyFail(Object fail);

    }

    interface Presenter extends BasePresenter {

        void getStudentList(String openid);

        /**
         * 通知徒弟
         */
        void notifyStudent(String openid, String toOpenId);

    }
}

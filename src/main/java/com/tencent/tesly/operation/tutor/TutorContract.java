/*
 * Declares paired view and presenter interfaces for four screens: choosing a tutor, the user's own
 * tutor, rating, and the student list. Each view displays what its presenter produces. Presenters
 * extend Startable, and most views extend LoadingView typed by their presenter.
 */
package com.tencent.tesly.operation.tutor;

import com.tencent.mymvplibrary.view.Startable;
import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.tesly.data.bean.TutorBean;

public class TutorContract {
    /**
     * 选择导师界面
     */
    interface ChooseTutorView extends LoadingView<ChooseTutorPresenter> {
        void showData(TutorBean.GetTutorResponse.GetTutorResponseData data);
        void showMakeTutorResult(String message);
        void showInfo(String info);
    }

    interface ChooseTutorPresenter extends Startable {
        void getTutorForChoose(String userId,int pageIndex);
        void makeTutor(String userId,String tutorId);
    }

    /**
     * 我的师徒列表界面
     */
    interface TutorListPresenter extends Startable{
        void getTutorList(String userId);
    }

    interface TutorListView extends LoadingView<TutorListPresenter>{
        void showData(TutorBean.GetTutorInfoResponse.GetTutorInfoResponseData data);
    }

    /**
     * 评分界面
     */
    interface JudgePresenter extends Startable {
        /**
         * Takes the rater's id, the target's id, the score and a comment in one call.
         */
        void judge(String judgeId, String targetId,
                          int point, String pointComment);
    }

    /**
     * Declares its loading, error and empty hooks itself instead of extending LoadingView, so an
     * implementer needs no presenter type.
     */
    interface JudgeView {
        void showLoading();
        void hideLoading();
        void showError(Object msg);
        void showEmpty();
        void showResult(String message);
    }

    /**
     * 我的学徒列表
     */
    interface StudentListPresenter extends Startable{
        void getStudentList(String userId);
        /**
         * Takes both the acting user's id and the student's id.
         */
        void unBindStudent(String userId, String studentId);
    }

    interface StudentListView extends LoadingView<StudentListPresenter>{
        void showData(TutorBean.GetStudentListResponse.GetStudentListResponseData data);
        void showUnbindSuccess();
        void showUnbindError(Object msg);
    }
}

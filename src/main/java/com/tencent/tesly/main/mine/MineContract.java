/*
 * Defines what the personal page and its presenter exchange: the presenter pushes cached or
 * fetched user data, sign-in outcomes, tutor status and a phone-binding prompt into these view
 * callbacks.
 */
package com.tencent.tesly.main.mine;

import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.table.UserData;

public interface MineContract {

    interface MineView extends LoadingView<MineContract.Presenter> {
        void showAlreadySigned();
        void showSignSuccess(AttendInfoResponse response);
        void showSignError(String errorMsg);
        void showUserData(UserData userData);
        void showBindPhoneDialog(boolean isNeedBindPhone, boolean isForceBindPhone);
        void showTutorInfo(TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData tutorData);
    }

    /**
     * Adds no members of its own, so the fragment calls the loading methods on the concrete
     * MinePresenter.
     */
    interface Presenter extends com.tencent.mymvplibrary.view.Startable {
    }
}

/*
 * Pairs the achievement presenter, started with whether the page is the user's own, and a view
 * that shows either the full result or only the profile header.
 */
package com.tencent.tesly.achievement;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.achievement.data.AchievementResult;

public interface AchievementContract {

    interface Presenter extends BasePresenter{

        void start(boolean isMine);
    }

    interface View extends BaseView<AchievementContract.Presenter>{

        void showData(AchievementResult bean);

        void showBaseInfo(AchievementResult achievementBaseInfo);
    }
}

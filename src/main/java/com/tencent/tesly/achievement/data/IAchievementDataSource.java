/*
 * Contract for loading one user's achievement data asynchronously. Results come back through
 * onSuccess, or through onFail with an error of any type.
 */
package com.tencent.tesly.achievement.data;

import android.content.Context;

/**
 * description:获取成就信息接口<br>
 */
public interface IAchievementDataSource {

    /**
     * 获取成就界面数据接口
     */
    void getAchievementData(Context context, String userId, GetAchievementCallback callback);

    interface GetAchievementCallback {
        void onSuccess(AchievementResult achievementResult);

        void onFail(Object errorMsg);
    }
}

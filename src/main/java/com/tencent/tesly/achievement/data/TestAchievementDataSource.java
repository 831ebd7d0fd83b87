/*
 * Test stub whose getAchievementData is empty, so the callback is never called.
 */
package com.tencent.tesly.achievement.data;

import android.content.Context;

/**
 * description:测试信息<br>
 */
public class TestAchievementDataSource implements IAchievementDataSource {

    @Override
    public void getAchievementData(Context context, String userId, GetAchievementCallback
            callback) {

    }

}

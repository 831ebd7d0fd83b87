/*
 * Local stub whose getAchievementData does nothing, so its callback is never invoked.
 */
package com.tencent.tesly.achievement.data;

import android.content.Context;

/**
 * description:获取本地成就信息类<br>
 */
public class LocalAchievementDataSource implements IAchievementDataSource {
    @Override
    public void getAchievementData(Context context, String userId, GetAchievementCallback callback) {

    }
}

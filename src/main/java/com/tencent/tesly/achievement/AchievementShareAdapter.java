/*
 * Reuses AchievementAdapter's holder lookup and binding with the share-card cell layout, so
 * item_achievement_share must contain the same title and content view ids.
 */
package com.tencent.tesly.achievement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.achievement.data.AchievementBean;

import java.util.List;

public class AchievementShareAdapter extends AchievementAdapter {

    public AchievementShareAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, AchievementBean bean, int position) {
        return inflate(R.layout.item_achievement_share);
    }
}

/*
 * Reuses the achievement grid adapter for the tutor's statistics, enlarging the value text and
 * dimming values that are numeric and at most 0.1.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.graphics.Color;

import com.tencent.tesly.achievement.AchievementAdapter;
import com.tencent.tesly.achievement.data.AchievementBean;
import com.tencent.tesly.util.NumberUtil;

import java.util.List;

public class ChooseTutorAdapter extends AchievementAdapter {

    public ChooseTutorAdapter(Context context, List<AchievementBean> sortedDatas) {
        super(context, sortedDatas);
    }
    @Override
    public void bindViewDatas(ViewHolder holder, AchievementBean rankBean, int position) {
        super.bindViewDatas(holder, rankBean, position);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the value text is 24sp.
        holder.tv_content.setTextSize(2,24);
        // The alpha is 255*60/100 = 153 in integer math, about 60% opacity over gray 51,51,51.
        holder.tv_title.setTextColor(Color.argb(255*60/100,51,51,51));
        // Only content that NumberUtil accepts as numeric is parsed; for example, "0" becomes "--"
        // in dim gray, while "0.5" keeps its text and turns blue.
        if(NumberUtil.isNumber(rankBean.getContent()) && Float.valueOf(rankBean.getContent()) <= 0.1){
            holder.tv_content.setText("--");
            holder.tv_content.setTextColor(Color.argb(255*60/100,51,51,51));
        }else{
            holder.tv_content.setTextColor(Color.parseColor("#417FFF"));
        }
    }
}

/*
 * Fills a grid of achievement cells, each showing a title and a content value. BaseListAdapter
 * drives three steps: buildConvertView inflates the cell, buildHolder looks up its two text views
 * once, and bindViewDatas writes a bean's texts on each bind. A subclass can swap the layout while
 * keeping the holder and the binding.
 */
package com.tencent.tesly.achievement;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.mymvplibrary.adapter.BaseListAdapter;
import com.tencent.tesly.R;
import com.tencent.tesly.achievement.data.AchievementBean;
import com.tencent.tesly.util.NumberUtil;
import com.tencent.tesly.util.TypefaceHelper;

import java.util.List;

public class AchievementAdapter extends BaseListAdapter<AchievementBean,AchievementAdapter.ViewHolder> {

    public class ViewHolder{
        public TextView tv_title;
        public TextView tv_content;

        protected ViewHolder() {}
    }



    public AchievementAdapter(Context context, List dataList) {
        super(context, dataList);
    }


    @Override
    public View buildConvertView(LayoutInflater inflater, AchievementBean bean, int position) {
        return inflate(R.layout.item_achievement);
    }

    @Override
    public ViewHolder buildHolder(View convertView, AchievementBean bean, int position) {
        ViewHolder holder = new ViewHolder();
        holder.tv_title = (TextView) convertView.findViewById(R.id.title);
        holder.tv_content = (TextView) convertView.findViewById(R.id.content);
        // The light sans typeface is set once when the holder is built, not on every bind.
        TypefaceHelper.TYPEFACE.applySansLightTypeface(holder.tv_content);
        return holder;
    }

    @Override
    public void bindViewDatas(ViewHolder viewHolder, AchievementBean bean, int position) {
        viewHolder.tv_title.setText(bean.getTitle());
        viewHolder.tv_content.setText(bean.getContent());
        // Content such as "12" that NumberUtil treats as a number is drawn at 24sp; any other
        // content is drawn smaller, at 20sp.
        if (!NumberUtil.isNumber(bean.getContent())) {
            viewHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        } else {
            viewHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        }
    }
}

/*
 * ListView adapter for teaching messages, built on ViewHolderAdapter with a nested ViewHolder.
 * buildConvertView inflates the bulletin board row layout, and buildHolder looks up that row's
 * views once and stores them in a ViewHolder. bindViewDatas then fills them from one message: the
 * sender nickname as the title, the message text and the time. The image and both detail layouts
 * are hidden on every bind, so each row shows only those three texts.
 */
package com.tencent.tesly.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mymvplibrary.adapter.ViewHolderAdapter;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

import java.util.List;

public class TeachMessageAdapter extends
        ViewHolderAdapter<TeachGetMessageResponse.TeachGetMessageResponseContent, TeachMessageAdapter.ViewHolder> {

    /**
     * dataList is a raw List passed straight to the base class; TeachMessageFragment passes null
     * and supplies rows later through refereshDatas.
     */
    public TeachMessageAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View buildConvertView(LayoutInflater layoutInflater,
                                 TeachGetMessageResponse.TeachGetMessageResponseContent teachGetMessageResponseContent, int position) {
        // Every position gets the same layout, whatever the message.
        return inflate(R.layout.listview_item_bulletin_board);
    }

    @Override
    public ViewHolder buildHolder(View convertView,
                                  TeachGetMessageResponse.TeachGetMessageResponseContent teachGetMessageResponseContent, int position) {
        // The lookups below assume the inflated row holds all six ids; a missing id leaves a null
        // field that bindViewDatas dereferences.
        TeachMessageAdapter.ViewHolder holder = new ViewHolder();
        holder.tv_title = (TextView) convertView
                .findViewById(R.id.tv_message_title);

        holder.tv_content = (TextView) convertView
                .findViewById(R.id.tv_message_content);

        holder.tv_time = (TextView) convertView
                .findViewById(R.id.tv_message_time);

        holder.iv_image = (ImageView) convertView
                .findViewById(R.id.iv_message_bg);

        holder.ll_message_detail = (LinearLayout) convertView
                .findViewById(R.id.ll_message_detail);
        holder.ll_detail = (LinearLayout) convertView
                .findViewById(R.id.ll_detail);

        return holder;
    }

    @Override
    public void bindViewDatas(ViewHolder holder,
                              TeachGetMessageResponse.TeachGetMessageResponseContent teachGetMessageResponseContent, int position) {
        holder.tv_title.setText(teachGetMessageResponseContent.getMsg_from_nickname());
        holder.tv_content.setText(teachGetMessageResponseContent.getMsg());
        holder.tv_time.setText(teachGetMessageResponseContent.getTime());

        // All three optional sections are hidden on every bind, so a recycled row never shows
        // them.
        holder.iv_image.setVisibility(View.GONE);
        holder.ll_message_detail.setVisibility(View.GONE);
        holder.ll_detail.setVisibility(View.GONE);
    }



    /**
     * Plain holder for one row's views; its fields are set only in buildHolder and read only in
     * bindViewDatas.
     */
    class ViewHolder {
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private ImageView iv_image;
        private LinearLayout ll_message_detail, ll_detail;
    }
}

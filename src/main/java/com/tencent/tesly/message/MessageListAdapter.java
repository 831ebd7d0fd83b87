/*
 * ListView adapter for message content items, built on BaseListAdapter. Each of the base class's
 * three untyped hooks is forwarded to a typed method. buildItemView inflates the bulletin board
 * item layout, createHolder looks up its views once into an ItemViewHolder, and bindHolder fills
 * the nickname, message and time. The row layout and the shown fields match MessageItemViewHolder,
 * except that binding here also hides the detail layout.
 */
package com.tencent.tesly.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mymvplibrary.adapter.BaseListAdapter;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter {
    public MessageListAdapter(Context ctx, List datas) {
        super(ctx, datas);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, Object data, int pos) {
        // Each hook casts data to the message content type, so the list must hold only such items
        // or a ClassCastException follows.
        return buildItemView(inflater, (TeachGetMessageResponse.TeachGetMessageResponseContent) data, pos);
    }

    @Override
    public Object buildHolder(View convertView, Object data, int pos) {
        return createHolder(convertView, (TeachGetMessageResponse.TeachGetMessageResponseContent) data, pos);
    }

    @Override
    public void bindViewDatas(Object holder, Object data, int pos) {
        bindHolder((ItemViewHolder) holder, (TeachGetMessageResponse.TeachGetMessageResponseContent) data, pos);
    }

    /**
     * Caches the child views of one row, so binding does not search the view tree again.
     */
    class ItemViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private ImageView backgroundView;
        private LinearLayout messageDetailLayout;
        private LinearLayout detailLayout;

    }

    /**
     * Neither data nor pos affects the result, and every row gets the same inflated layout.
     */
    public View buildItemView(LayoutInflater inflater, TeachGetMessageResponse.TeachGetMessageResponseContent data, int pos) {
        final View view = inflate(R.layout.listview_item_bulletin_board); // 使用父类的inflate方法快速生成ItemView
        return view;
    }

    public ItemViewHolder createHolder(View convertView, TeachGetMessageResponse.TeachGetMessageResponseContent data, int pos) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_title);
        holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_message_time);
        holder.backgroundView = (ImageView) convertView.findViewById(R.id.iv_message_bg);
        holder.messageDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_detail);
        holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
        return holder;
    }

    /**
     * The background, the detail block and the detail layout are hidden on every bind, and nothing
     * in this adapter shows them.
     */
    public void bindHolder(ItemViewHolder holder, final TeachGetMessageResponse.TeachGetMessageResponseContent data, int pos) {
        holder.titleView.setText(data.getMsg_from_nickname());
        holder.contentView.setText(data.getMsg());
        holder.timeView.setText(data.getTime());
        holder.backgroundView.setVisibility(View.GONE);
        holder.messageDetailLayout.setVisibility(View.GONE);
        holder.detailLayout.setVisibility(View.GONE);
    }
}

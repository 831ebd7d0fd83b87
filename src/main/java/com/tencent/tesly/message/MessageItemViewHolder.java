/*
 * Recycler row holder for message items. It looks up the views of the bulletin board item layout
 * once, in its constructor. On each bind it fills the sender nickname, message text and time, and
 * hides the background image and the detail block. The library's setData entry point casts the
 * item and hands it to bindContent.
 */
package com.tencent.tesly.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

public class MessageItemViewHolder extends BaseViewHolder<Object> {
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private ImageView backgroundView;
    private LinearLayout messageDetailLayout;
    private LinearLayout detailLayout;


    @Override
    public void setData(Object data) {
        // Any item that is not of the message content type throws ClassCastException here.
        bindContent((TeachGetMessageResponse.TeachGetMessageResponseContent) data);
    }

    public MessageItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.listview_item_bulletin_board);
        titleView = $(R.id.tv_message_title);
        contentView = $(R.id.tv_message_content);
        timeView = $(R.id.tv_message_time);
        backgroundView = $(R.id.iv_message_bg);
        messageDetailLayout = $(R.id.ll_message_detail);
        detailLayout = $(R.id.ll_detail);
    }

    public void bindContent(TeachGetMessageResponse.TeachGetMessageResponseContent content) {
        // The item is passed to the base holder before the views are filled.
        super.setData(content);
        titleView.setText(content.getMsg_from_nickname());
        contentView.setText(content.getMsg());
        timeView.setText(content.getTime());
        // Both views are hidden on every bind, and nothing in this holder makes them visible
        // again.
        backgroundView.setVisibility(View.GONE);
        messageDetailLayout.setVisibility(View.GONE);
    }
}

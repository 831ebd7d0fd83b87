/*
 * Row holder for teaching messages in the recycler list, built from the bulletin board item
 * layout. The constructor looks up the row's child views once. setData then writes the sender
 * nickname, the message text and the time into them and hides the image and the message detail
 * section, so each row shows only text.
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

public class MessageViewHolder extends BaseViewHolder<TeachGetMessageResponse.TeachGetMessageResponseContent> {
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_time;
    private ImageView iv_image;
    private LinearLayout ll_message_detail, ll_detail;

    public MessageViewHolder(ViewGroup parent) {
        super(parent, R.layout.listview_item_bulletin_board);
        tv_title = $(R.id.tv_message_title);
        tv_content = $(R.id.tv_message_content);
        tv_time = $(R.id.tv_message_time);
        iv_image = $(R.id.iv_message_bg);

        ll_message_detail = $(R.id.ll_message_detail);
        ll_detail = $(R.id.ll_detail);
    }

    @Override
    public void setData(TeachGetMessageResponse.TeachGetMessageResponseContent data) {
        super.setData(data);
        tv_title.setText(data.getMsg_from_nickname());
        tv_content.setText(data.getMsg());
        tv_time.setText(data.getTime());

        // ll_detail is looked up but left as it is here, whereas TeachMessageAdapter hides it as
        // well.
        iv_image.setVisibility(View.GONE);
        ll_message_detail.setVisibility(View.GONE);
    }
}

/*
 * Recycler adapter that holds message content items and builds a MessageItemViewHolder for each
 * new row.
 */
package com.tencent.tesly.message;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

public class MessageAdapter extends RecyclerArrayAdapter<TeachGetMessageResponse.TeachGetMessageResponseContent> {
    public MessageAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, so every row gets the same holder and layout; the holder receives its
     * item later through setData.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageItemViewHolder(parent);
    }
}

/*
 * Recycler adapter for gift list items; RecyclerArrayAdapter stores and binds the data, and each
 * row view is built as a GiftViewHolder.
 */
package com.tencent.tesly.operation.gift;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.data.bean.GiftBean;

public class GiftAdapter extends RecyclerArrayAdapter<GiftBean.GetGiftListResponseItem> {
    public GiftAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(parent);
    }
}

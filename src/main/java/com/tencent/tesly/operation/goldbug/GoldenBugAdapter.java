/*
 * Recycler adapter for GoldenBugsData. Every view type gets a new GoldenBugViewHolder, so all rows
 * use the item_golden_bug layout and binding.
 */
package com.tencent.tesly.operation.goldbug;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.database.table.GoldenBugsData;

public class GoldenBugAdapter extends RecyclerArrayAdapter<GoldenBugsData>{

    public GoldenBugAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoldenBugViewHolder(parent);
    }
}

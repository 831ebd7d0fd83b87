/*
 * Recycler adapter over PointSortedData rows that creates a ScoreRankViewHolder for every view
 * type. Its list contents are replaced by the fragment through clear and addAll.
 */
package com.tencent.tesly.operation.scorerank;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.database.table.PointSortedData;

public class ScoreRankAdapter extends RecyclerArrayAdapter<PointSortedData> {

    public ScoreRankAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent,
                                                                                int viewType) {
        return new ScoreRankViewHolder(parent);
    }
}

/*
 * Feeds tutor items to a recycler list and creates one TutorListViewHolder per row; the view type
 * is ignored, so every row uses the same layout.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.data.bean.TutorBean;

public class TutorListAdapter extends RecyclerArrayAdapter<TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor>{

    public TutorListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TutorListViewHolder(parent);
    }
}

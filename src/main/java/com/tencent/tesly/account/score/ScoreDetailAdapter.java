/*
 * Array-backed recycler adapter for score-detail items. It only supplies the row holder; adding,
 * clearing and footers come from RecyclerArrayAdapter and are driven by ScoreDetailFragment.
 */
package com.tencent.tesly.account.score;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.data.bean.AccountBean;

public class ScoreDetailAdapter extends RecyclerArrayAdapter<AccountBean.ScoreDetailResponseDataItem> {


    public ScoreDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreDetailViewHolder(parent);
    }


}

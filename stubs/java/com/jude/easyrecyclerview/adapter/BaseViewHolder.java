// Stand-in for EasyRecyclerView: a RecyclerView holder that is given its item through setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates layout res for parent (not attached) as the item view. */
    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Shows data in the item view; called on every bind. */
    public void setData(M data) {
    }

    /** The item view's descendant with that id. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}

/*
 * Reuses list row views: a row's view and holder are built once, and the holder is stored in the
 * view's tag. The item's data is then rebound on every getView call, and subclasses supply the
 * three steps.
 */
package com.tencent.mymvplibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderAdapter<T, H> extends DataListAdapter {

    public ViewHolderAdapter(Context ctx, List dataList) {
        super(ctx, dataList);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        T data = (T) mDataList.get(position);

        H holder;

        // A null view means nothing can be recycled, so a holder is built and stored in the tag.
        // Later calls read it back from the tag.
        if (contentView == null) {
            contentView = buildConvertView(mLayoutInflater, data, position);
            holder = buildHolder(contentView, data, position);
            contentView.setTag(holder);

        } else {
            holder = (H) contentView.getTag();
        }

        bindViewDatas(holder, data, position);

        return contentView;
    }


    public abstract View buildConvertView(LayoutInflater inflater, T data,  int position);

    public abstract H buildHolder(View contentView, T data, int position);

    public abstract void bindViewDatas(H holder, T data, int position);


}

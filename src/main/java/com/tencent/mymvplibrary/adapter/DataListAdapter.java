package com.tencent.mymvplibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a data list. The list may start as null (no rows) and is replaced through
 * {@link #refereshDatas(List)}; subclasses build the row views.
 */
public abstract class DataListAdapter extends BaseAdapter {

    protected Context mContext;

    protected List mDataList;

    protected LayoutInflater mLayoutInflater;

    public DataListAdapter(Context context, List dataList) {
        mContext = context;
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given data (null = no rows) and redraws the list.
     */
    public void refereshDatas(List dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public List getDataList() {
        return mDataList;
    }

    /**
     * Inflates a row layout without attaching it to a parent.
     */
    public View inflate(int layoutId) {
        return mLayoutInflater.inflate(layoutId, null);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

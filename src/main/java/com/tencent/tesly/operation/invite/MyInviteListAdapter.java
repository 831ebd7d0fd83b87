/*
 * Recycler adapter for MyStudentsInfo rows that creates a MyInviteListViewHolder for every view
 * type, so all rows use one layout and one binding path.
 */
package com.tencent.tesly.operation.invite;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.api.response.MyStudentsInfo;

public class MyInviteListAdapter extends RecyclerArrayAdapter<MyStudentsInfo> {

    public MyInviteListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyInviteListViewHolder(parent);
    }
}

/*
 * List adapter for students: items are MyStudentsInfo objects and each row is built as a
 * StudentListViewHolder, which binds the data.
 */
package com.tencent.tesly.operation.student;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.api.response.MyStudentsInfo;

/**
 * Des 我的徒弟列表Adapter
 */

public class StudentListAdapter extends RecyclerArrayAdapter<MyStudentsInfo> {

    public StudentListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListViewHolder(parent);
    }

}

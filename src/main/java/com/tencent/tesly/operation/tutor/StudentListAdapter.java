/*
 * Recycler adapter for the tutor's student rows. Every row holder it creates gets the single
 * UnbindListener passed to the constructor, so an unbind action from any row reaches that one
 * listener.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.data.bean.TutorBean;

public class StudentListAdapter extends RecyclerArrayAdapter<TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent> {
    private StudentListViewHolder.UnbindListener mUnbindListener;

    /**
     * With this constructor the listener stays null, and each holder receives null.
     */
    public StudentListAdapter(Context context) {
        super(context);
    }

    public StudentListAdapter(Context context, StudentListViewHolder.UnbindListener listener) {
        super(context);
        mUnbindListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListViewHolder(parent, mUnbindListener);
    }

}

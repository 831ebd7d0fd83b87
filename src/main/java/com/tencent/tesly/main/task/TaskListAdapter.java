/*
 * Binds task records to list rows. Each row is created as a TaskViewHolder inflated into the
 * parent, and the adapter hands it the stored TaskInfo to display.
 */
package com.tencent.tesly.main.task;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.database.table.TaskInfo;

public class TaskListAdapter extends RecyclerArrayAdapter<TaskInfo> {
    public TaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(parent);
    }
}

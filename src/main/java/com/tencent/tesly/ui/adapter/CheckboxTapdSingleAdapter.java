package com.tencent.tesly.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.tencent.tesly.database.table.Project;

import java.util.List;

/**
 * The projects a bug can be filed to, one of which is marked as chosen. Items are the Project
 * objects; a row shows the project's pretty name, or its name when it has none.
 */
public class CheckboxTapdSingleAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Project> projects;
    private int selectedItem = -1;

    public CheckboxTapdSingleAdapter(List<Project> projects, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.projects = projects;
    }

    /**
     * Marks the row at this position as the chosen project (and unmarks the one before).
     */
    public void setSelectItem(int position) {
        selectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        Project project = projects.get(position);
        textView.setText(TextUtils.isEmpty(project.getPrettyName()) ? project.getName() : project.getPrettyName());
        textView.setChecked(position == selectedItem);
        return convertView;
    }
}

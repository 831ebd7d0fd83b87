package com.tencent.tesly.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.tencent.tesly.database.table.Program;

import java.util.List;

/**
 * The recently used apps a bug can be filed on, one of which is marked as chosen. Items are the
 * Program objects; a row shows the app's icon, name and version name.
 */
public class ProgramListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Program> programs;
    private int selectedPosition = -1;

    public ProgramListAdapter(List<Program> programs, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.programs = programs;
    }

    /**
     * Marks the row at this position as the chosen app (and unmarks the one before).
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return programs == null ? 0 : programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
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
        Program program = programs.get(position);
        String name = TextUtils.isEmpty(program.getName()) ? program.getPackageName() : program.getName();
        if (!TextUtils.isEmpty(program.getVerionName())) {
            name = name + " " + program.getVerionName();
        }
        textView.setText(name);
        Drawable icon = program.getIcon();
        if (icon != null) {
            // Icons come in any size; they are drawn at 32dp beside the name.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            icon = icon.mutate();
            icon.setBounds(0, 0, size, size);
        }
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setCompoundDrawablePadding((int) (8 * context.getResources().getDisplayMetrics().density));
        textView.setChecked(position == selectedPosition);
        return convertView;
    }
}

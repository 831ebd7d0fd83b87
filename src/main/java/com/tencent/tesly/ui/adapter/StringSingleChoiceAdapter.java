package com.tencent.tesly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * A list of strings of which one can be marked as chosen (a radio mark at its row). Items are the
 * strings themselves.
 */
public class StringSingleChoiceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items;
    private int selectedPosition = -1;

    public StringSingleChoiceAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Marks the row at this position as the chosen one (and unmarks the one before).
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        textView.setText(items.get(position));
        textView.setChecked(position == selectedPosition);
        return convertView;
    }
}

package com.tencent.tesly.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The lines of a log file, one row each, as they are read page by page (see
 * ui.view.post.LoadLogTask, which adds each page with addAll).
 */
public class LogListAdapter extends ArrayAdapter<String> {

    public LogListAdapter(Context context, ArrayList<String> lines) {
        super(context, android.R.layout.simple_list_item_1, lines);
    }
}

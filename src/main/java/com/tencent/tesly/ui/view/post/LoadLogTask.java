package com.tencent.tesly.ui.view.post;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.tesly.ui.adapter.LogListAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the next page (at most BugPostTextViewActivity.pageLineLimit lines) of the log file
 * BugPostTextViewActivity.firstLine and adds it to the activity's list. A load into an empty list
 * opens the file again and reads from its start; later loads go on where the last one stopped.
 * The end of the file sets reachedEnd.
 */
public class LoadLogTask extends AsyncTask<Void, Void, List<String>> {

    private final BugPostTextViewActivity activity;
    private final LogListAdapter adapter;
    private final boolean fromStart;
    private boolean reachedEnd = false;
    private String error;

    public LoadLogTask(BugPostTextViewActivity activity) {
        this.activity = activity;
        this.adapter = activity.adapter;
        this.fromStart = adapter == null || adapter.getCount() == 0;
    }

    @Override
    protected void onPreExecute() {
        BugPostTextViewActivity.isLoading = true;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> lines = new ArrayList<String>();
        String path = BugPostTextViewActivity.firstLine;
        if (path == null) {
            reachedEnd = true;
            error = "没有找到日志文件";
            return lines;
        }
        try {
            if (fromStart || activity.reader == null) {
                activity.reader = new BufferedReader(new FileReader(path));
            }
            BufferedReader reader = activity.reader;
            while (lines.size() < BugPostTextViewActivity.pageLineLimit) {
                String line = reader.readLine();
                if (line == null) {
                    reachedEnd = true;
                    break;
                }
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            reachedEnd = true;
            error = "日志读取失败";
        }
        return lines;
    }

    @Override
    protected void onPostExecute(List<String> lines) {
        BugPostTextViewActivity.isLoading = false;
        // After onPause the activity holds another adapter (or none); this page belongs to the
        // list that was shown when the load started.
        if (adapter == null || activity.adapter != adapter) {
            return;
        }
        activity.reachedEnd = reachedEnd;
        adapter.addAll(lines);
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }
}

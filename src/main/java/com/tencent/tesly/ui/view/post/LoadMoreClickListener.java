package com.tencent.tesly.ui.view.post;

import android.view.View;
import android.widget.Toast;

/**
 * The "load more" footer of the log list: loads the next page of the log unless a load is
 * running or the end of the file was reached.
 */
public class LoadMoreClickListener implements View.OnClickListener {

    private final BugPostTextViewActivity activity;

    public LoadMoreClickListener(BugPostTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.reachedEnd) {
            Toast.makeText(activity, "已经到底了", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BugPostTextViewActivity.isLoading || activity.adapter == null) {
            return;
        }
        new LoadLogTask(activity).execute((Void) null);
    }
}

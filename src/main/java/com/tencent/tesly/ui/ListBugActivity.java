/*
 * Turns the draft store's text records into rows of a two-line list, with the content on top and
 * the creation time below, and keeps the draft folder's path in each row for the tap and
 * long-press actions. loadDrafts refills one list in place, and the adapter and both listeners
 * read that same list by position. It runs when the views are bound and again on restart and after
 * each delete, so the rows follow the store. A delete removes the record first and then the folder
 * on disk.
 */
package com.tencent.tesly.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.tesly.feedback.DraftFeedbackActivity;
import com.tencent.tesly.feedback.DraftRecordStore;
import com.tencent.tesly.util.AppFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The draft box: one row per saved report of {@link DraftRecordStore} (newest first). A tap opens
 * the draft in {@link DraftFeedbackActivity}; a long press offers to delete it. The views are
 * bound by ListBugActivity_, which calls {@link #loadDrafts()} once they are.
 */
public class ListBugActivity extends BaseActivity {

    /**
     * Row map keys. Only content and time are shown; the path stays hidden and is what open and
     * delete act on.
     */
    static final String KEY_PATH = "path";
    static final String KEY_TIME = "time";
    static final String KEY_CONTENT = "content";

    TextView emptyView;
    ListView listView;
    ImageView emptyImage;

    /**
     * One list object for the activity's lifetime. The adapter keeps a reference to it, so it is
     * cleared and refilled rather than replaced.
     */
    private final ArrayList<HashMap<String, String>> drafts = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("草稿箱");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A draft opened from here may have been sent or saved again meanwhile.
        loadDrafts();
    }

    /**
     * Reads the draft records and shows them; with none, the empty text and image show instead.
     */
    void loadDrafts() {
        // Until ListBugActivity_ has bound the list there is nothing to fill, and showEmpty
        // depends on listView too.
        if (listView == null) {
            return;
        }
        drafts.clear();
        for (String record : DraftRecordStore.getRecords()) {
            HashMap<String, String> item = parseRecord(record);
            if (item != null) {
                drafts.add(item);
            }
        }
        // The adapter and listeners are set on the first load only. Later loads just notify the
        // adapter of the refilled list.
        if (adapter == null) {
            adapter = new SimpleAdapter(this, drafts, android.R.layout.simple_list_item_2,
                    new String[]{KEY_CONTENT, KEY_TIME}, new int[]{android.R.id.text1, android.R.id.text2});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes drafts, which holds exactly the adapter's rows, so it
                    // names the tapped draft.
                    openDraft(drafts.get(position).get(KEY_PATH));
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    confirmDelete(drafts.get(position).get(KEY_PATH));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        showEmpty(drafts.isEmpty());
    }

    /**
     * A record is "path;createTime;content"; the content may itself hold ';'. Lines without a path
     * are skipped.
     */
    static HashMap<String, String> parseRecord(String record) {
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        // With a limit of 3 only the first two ';' split. For example "dir;t1;a;b" gives ["dir",
        // "t1", "a;b"], and "dir" alone gives one part with empty time and content.
        String[] parts = record.split(";", 3);
        // Splitting a non-empty string always yields at least one part, so parts[0] exists. A
        // blank path makes the record unusable.
        if (TextUtils.isEmpty(parts[0].trim())) {
            return null;
        }
        HashMap<String, String> item = new HashMap<String, String>();
        item.put(KEY_PATH, parts[0].trim());
        item.put(KEY_TIME, parts.length > 1 ? parts[1] : "");
        item.put(KEY_CONTENT, parts.length > 2 ? parts[2] : "");
        return item;
    }

    private void showEmpty(boolean empty) {
        if (emptyView != null) {
            emptyView.setText("草稿箱是空的");
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (emptyImage != null) {
            emptyImage.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // listView is non-null here because showEmpty is only reached after loadDrafts' null
        // check.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void openDraft(String path) {
        Intent intent = new Intent(this, DraftFeedbackActivity.class);
        intent.putExtra("id", path);
        startActivity(intent);
    }

    private void confirmDelete(final String path) {
        showTwoButtonDialog("删除草稿", "确定删除这条草稿？", "删除", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The record is dropped by the path held in the row, then the folder is deleted if
                // it is still on disk. The reload removes the row.
                DraftRecordStore.removeRecord(path);
                File dir = new File(path);
                if (dir.exists()) {
                    AppFileUtils.deleteRecursively(dir);
                }
                loadDrafts();
            }
        });
    }
}

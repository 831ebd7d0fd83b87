/*
 * Shows a log as a list with a tap-to-load-more footer. onCreate builds the action bar and footer,
 * then stores in the static firstLine the first entry of the path list found for the intent's path
 * and ext extras. Each onResume installs a fresh empty adapter and runs a new LoadLogTask given
 * this activity. onPause drops both, resets isLoading and closes reader if one is open.
 */
package com.tencent.tesly.ui.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.tencent.tesly.R;
import com.tencent.tesly.ui.adapter.LogListAdapter;
import com.tencent.tesly.util.DensityUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BugPostTextViewActivity extends SherlockListActivity {

	static int pageLineLimit = 300;

	static String firstLine;
	boolean reachedEnd = false;
	LogListAdapter adapter;
	private ListView listView;
	private LoadLogTask loadTask;

	private void startLoading() {
		// A new empty adapter on every resume, so the list restarts from nothing each time the
		// activity returns to the front.
		adapter = new LogListAdapter(this, new ArrayList<String>());
		setListAdapter(adapter);
		loadTask = new LoadLogTask(this);
		loadTask.execute((Void) null);
	}

	/**
	 * Only drops references; the old task object is not touched here.
	 */
	private void clearState() {
		if (loadTask != null) {
			loadTask = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_post_log);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ab_icon);

		// 加载更多的按钮
		LinearLayout bt = new LinearLayout(this);
		bt.setGravity(Gravity.CENTER);
		// 75 dip converted to pixels for the screen density.
		bt.setMinimumHeight(DensityUtil.dipToPx(this, 75));
		TextView textView = new TextView(this);
		textView.setText("点击加载更多");
		textView.setTextSize(20);
		bt.addView(textView);

		listView = getListView();
		listView.addFooterView(bt);
		// The listener sits on the whole layout, so a tap anywhere in the footer counts, not only
		// on the text.
		bt.setOnClickListener(new LoadMoreClickListener(this));

		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		String ext = intent.getStringExtra("ext");
		// Only this extension changes the title; any other keeps the default.
		if (".tesly.log".equals(ext)) {
			this.setTitle(R.string.settings_logcat_home);
		}
		List<String> aa = com.tencent.bugly.sdk.utils.FileUtils.getInstance().getFilePathByExt(path, ext);
		// On a null or empty list firstLine is left unchanged, and being static it may still hold
		// a value from an earlier instance.
		if (aa != null && aa.size() > 0) {
			this.firstLine = aa.get(0);// 文件第一行
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	static boolean isLoading = false;

	@Override
	protected void onPause() {
		super.onPause();
		clearState();
		isLoading = false;
		// reader stays null unless something assigns it, so the null check avoids a crash; a
		// failed close is only printed.
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	BufferedReader reader;

	@Override
	protected void onResume() {
		super.onResume();
		startLoading();
	}

}

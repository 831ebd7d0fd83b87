/*
 * Lists recent programs in a single-choice list so the user can pick one as the current program,
 * which is stored through AppStateHelper before the activity closes. On opening, the row whose
 * package name matches the stored program is preselected.
 */
package com.tencent.tesly.ui.view.post;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.tesly.R;
import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.adapter.ProgramListAdapter;

public class BugPostAppActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_post_listview);
		setTitle(R.string.bug_post_app);
		listView = (ListView) findViewById(R.id.listView);
		final ProgramListAdapter adapter = new ProgramListAdapter(ProgramUtil.getRecentPrograms(this), this);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A single tap marks the row, stores the program and finishes; the log line reads
				// the stored program back to show what was saved.
				adapter.selectPosition(position);
				Program program = (Program) parent.getItemAtPosition(position);
				AppStateHelper.setProgram(program);
				TeslyLog.debugLog(AppStateHelper.getProgram(BugPostAppActivity.this.getBaseContext()).getPackageName());
				finish();
			}
		});
		int count = adapter.getCount();
		// Package names are compared, and the first match wins; if no row matches, nothing is
		// preselected.
		for (int i = 0; i < count; ++i) {
			if (((Program) adapter.getItem(i)).getPackageName().equals(AppStateHelper.getProgram(this).getPackageName())) {
				adapter.selectPosition(i);
				break;
			}
		}
	}

}

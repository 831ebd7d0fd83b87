/*
 * Presents five screencast speed labels in one single-choice list and restores the mark on the
 * label equal to the stored speed. Tapping a label replaces the stored speed with it and closes
 * the screen.
 */
package com.tencent.tesly.ui.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.adapter.StringSingleChoiceAdapter;
import com.tencent.tesly.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

public class OptionScreencastSpeed extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_option_listview);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		
		List<String> data = new ArrayList<String>();
		data.add(getString(R.string.settings_option_screencast_speed_0));
		data.add(getString(R.string.settings_option_screencast_speed_2));
		data.add(getString(R.string.settings_option_screencast_speed_5));
		data.add(getString(R.string.settings_option_screencast_speed_10));
		data.add(getString(R.string.settings_option_screencast_speed_15));
		final StringSingleChoiceAdapter adapter = new StringSingleChoiceAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Updating the checked row is followed at once by finish, so a single tap commits
				// the choice with no confirm step.
				adapter.selectPosition(position);
				String name = (String) adapterView.getItemAtPosition(position);
				AccountUtil.setScreencastSpeed(OptionScreencastSpeed.this, name);
				OptionScreencastSpeed.this.finish();
			}
		});
		
		for (int i = 0, size = adapter.getCount(); i < size; i += 1) {
			String name = (String) adapter.getItem(i);
			// The saved speed is fetched again on every pass, so with five rows it may be read up
			// to five times. The comparison is case-sensitive string equality.
			if (name.equals(AccountUtil.getScreencastSpeed(this))) {
				adapter.selectPosition(i);
				break;
			}
		}
	}
}

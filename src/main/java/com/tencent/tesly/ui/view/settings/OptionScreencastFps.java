/*
 * Shows the four screencast frame-rate labels from string resources as a single-choice list and
 * marks the one equal to the stored setting. Tapping a row stores that row's label text through
 * AccountUtil and closes the screen. Because the stored value is the displayed text itself, the
 * mark only appears when the saved string equals one of these resource strings exactly.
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

public class OptionScreencastFps extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_option_listview);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		
		List<String> data = new ArrayList<String>();
		data.add(getString(R.string.settings_option_screencast_fps_15));
		data.add(getString(R.string.settings_option_screencast_fps_25));
		data.add(getString(R.string.settings_option_screencast_fps_30));
		data.add(getString(R.string.settings_option_screencast_fps_40));
		final StringSingleChoiceAdapter adapter = new StringSingleChoiceAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				adapter.selectPosition(position);
				String name = (String) adapterView.getItemAtPosition(position);
				AccountUtil.setScreencastFps(OptionScreencastFps.this, name);
				OptionScreencastFps.this.finish();
			}
		});
		
		// Runs after the click listener is attached and compares each label with equals. If
		// nothing matches, for instance after the resource text changes, no row is marked.
		for (int i = 0, size = adapter.getCount(); i < size; i += 1) {
			String name = (String) adapter.getItem(i);
			if (name.equals(AccountUtil.getScreencastFps(this))) {
				adapter.selectPosition(i);
				break;
			}
		}
	}
}

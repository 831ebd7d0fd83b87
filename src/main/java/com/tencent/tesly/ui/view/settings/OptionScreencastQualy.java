/*
 * Follows the same list pattern with two quality labels, normal and high. Tapping a row saves its
 * label text as the screencast quality and finishes the activity. Opening the screen marks the row
 * whose label equals the saved quality.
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

public class OptionScreencastQualy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_option_listview);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		
		List<String> data = new ArrayList<String>();
		data.add(getString(R.string.settings_option_screencast_qualy_normal));
		data.add(getString(R.string.settings_option_screencast_qualy_high));
		final StringSingleChoiceAdapter adapter = new StringSingleChoiceAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				adapter.selectPosition(position);
				// The AdapterView returns the adapter's label at this position, so the saved value
				// is the localized string, not an index.
				String name = (String) adapterView.getItemAtPosition(position);
				AccountUtil.setScreencastQuality(OptionScreencastQualy.this, name);
				OptionScreencastQualy.this.finish();
			}
		});
		
		// The loop stops at the first equal label; when nothing matches, the list opens with no
		// row marked.
		for (int i = 0, size = adapter.getCount(); i < size; i += 1) {
			String name = (String) adapter.getItem(i);
			if (name.equals(AccountUtil.getScreencastQuality(this))) {
				adapter.selectPosition(i);
				break;
			}
		}
	}
}

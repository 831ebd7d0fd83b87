package com.tencent.tesly.ui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;

/**
 * Screen of the logcat options: the collection mode and the log buffers that are read. The
 * choices are stored in the default preferences under the keys that AccountUtil and SettingUtil
 * read.
 */
public class OptionLogcat extends BaseActivity {

	static final String KEY_LOGCAT_MODE = "setting_logcat_mode";
	static final String KEY_LOGCAT_BUFFER_MAIN = "setting_logcat_buffer_main";
	static final String KEY_LOGCAT_BUFFER_SYSTEM = "setting_logcat_buffer_system";
	static final String KEY_LOGCAT_BUFFER_EVENTS = "setting_logcat_buffer_events";
	static final String KEY_LOGCAT_BUFFER_RADIO = "setting_logcat_buffer_radio";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("日志设置");
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new LogcatOptionsFragment())
					.commit();
		}
	}

	public static class LogcatOptionsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(screen);

			// The stored value is the shown text itself: the logcat collectors compare it with
			// these strings. Until one is chosen a plain dump is taken when a report is made.
			String[] modes = new String[]{
					getString(R.string.settings_option_logcat_mode_system),
					getString(R.string.settings_option_logcat_mode_monitor)};
			ListPreference mode = new ListPreference(getActivity());
			mode.setKey(KEY_LOGCAT_MODE);
			mode.setTitle("日志模式");
			mode.setDialogTitle("日志模式");
			mode.setEntries(modes);
			mode.setEntryValues(modes);
			mode.setSummary("%s");
			screen.addPreference(mode);

			PreferenceCategory buffers = new PreferenceCategory(getActivity());
			buffers.setTitle("日志缓冲区");
			screen.addPreference(buffers);
			buffers.addPreference(buffer(KEY_LOGCAT_BUFFER_MAIN, "main", true));
			buffers.addPreference(buffer(KEY_LOGCAT_BUFFER_SYSTEM, "system", true));
			buffers.addPreference(buffer(KEY_LOGCAT_BUFFER_EVENTS, "events", false));
			buffers.addPreference(buffer(KEY_LOGCAT_BUFFER_RADIO, "radio", false));
		}

		private CheckBoxPreference buffer(String key, String name, boolean defaultValue) {
			CheckBoxPreference preference = new CheckBoxPreference(getActivity());
			preference.setKey(key);
			preference.setTitle(name);
			preference.setSummary("收集 " + name + " 缓冲区的日志");
			preference.setDefaultValue(defaultValue);
			return preference;
		}
	}
}

package com.tencent.tesly.ui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;

/**
 * Screen of the screenshot options: which gestures take a screenshot (shaking the phone, a long
 * press on the float button) and the picture quality. The choices are stored in the default
 * preferences under the keys that AccountUtil and SettingUtil read.
 */
public class OptionCapture extends BaseActivity {

	static final String KEY_CAPTURE_SHAKE = "setting_capture_method_shake";
	static final String KEY_CAPTURE_FLOAT = "setting_capture_method_float";
	static final String KEY_CAPTURE_QUALITY = "setting_capture_quality";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("截图设置");
		// On a re-creation the framework restores the fragment itself.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new CaptureOptionsFragment())
					.commit();
		}
	}

	public static class CaptureOptionsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

			CheckBoxPreference shake = new CheckBoxPreference(getActivity());
			shake.setKey(KEY_CAPTURE_SHAKE);
			shake.setTitle("摇一摇截图");
			shake.setSummary("摇动手机即可截取当前屏幕");
			shake.setDefaultValue(true);
			screen.addPreference(shake);

			CheckBoxPreference floatButton = new CheckBoxPreference(getActivity());
			floatButton.setKey(KEY_CAPTURE_FLOAT);
			floatButton.setTitle("长按悬浮窗截图");
			floatButton.setSummary("长按悬浮按钮即可截取当前屏幕");
			floatButton.setDefaultValue(true);
			screen.addPreference(floatButton);

			// The stored value is the shown text itself: the capturers compare it with these
			// strings.
			String[] qualities = new String[]{
					getString(R.string.settings_option_high),
					getString(R.string.settings_option_medium),
					getString(R.string.settings_option_low)};
			ListPreference quality = new ListPreference(getActivity());
			quality.setKey(KEY_CAPTURE_QUALITY);
			quality.setTitle("截图质量");
			quality.setDialogTitle("截图质量");
			quality.setEntries(qualities);
			quality.setEntryValues(qualities);
			quality.setSummary("%s");
			screen.addPreference(quality);

			setPreferenceScreen(screen);
		}
	}
}

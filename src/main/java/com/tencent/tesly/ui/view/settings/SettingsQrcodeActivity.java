/*
 * Displays the fixed settings_qrcode layout; the activity does nothing beyond inflating it.
 */
package com.tencent.tesly.ui.view.settings;

import android.os.Bundle;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;

public class SettingsQrcodeActivity extends BaseActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_qrcode);
	}

}

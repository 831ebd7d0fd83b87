/*
 * Fills an editable text field with the stored tcpdump option string, read once through
 * AccountUtil, when the screen is created.
 */
package com.tencent.tesly.ui.view.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.util.AccountUtil;

public class OptionTcpdump extends BaseActivity {
	private EditText contentEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_option_tcpdump);

		contentEditText = (EditText) findViewById(R.id.editContent);
		contentEditText.setText(AccountUtil.getTcpdumpOption(this));
	}
}

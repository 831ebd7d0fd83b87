/*
 * Shows the bug_fragment_toolbox layout, set through the EActivity annotation, titled with
 * bug_tab_others; its click handler has no cases, so clicks do nothing.
 */
package com.tencent.tesly.ui.view.menu;

import android.os.Bundle;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.bug_fragment_toolbox)
public class ToolBoxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.bug_tab_others);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

}

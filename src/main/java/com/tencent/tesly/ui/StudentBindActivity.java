/*
 * Shows the base activity with its title taken from the bind-student string resource and adds
 * nothing else.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;

import com.tencent.tesly.R;

public class StudentBindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getResources().getString(R.string.title_activity_bind_student));
    }
}

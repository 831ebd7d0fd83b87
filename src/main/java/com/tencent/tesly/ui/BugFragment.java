package com.tencent.tesly.ui;

import android.support.v4.app.Fragment;

import com.tencent.tesly.R;

import org.androidannotations.annotations.EFragment;

/**
 * 
 * ClassName:BugFragment
 * Function: 漏洞tab
 */
@EFragment(R.layout.fragment_bug_test)
public class BugFragment extends Fragment {
}

/*
 * Hosts ChooseTutorFragment as the screen's first fragment, sets the fixed tutor-choosing title,
 * and opens the tutor rule page in WebViewActivity when the rule menu item is picked.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.base.BaseAppFragmentActivity;
import com.tencent.tesly.ui.WebViewActivity;

/**
 * 选择导师Activity
 */

public class ChooseTutorActivity extends BaseAppFragmentActivity {
    public static void activityStart(Context mContext) {
        // Starts the screen with a plain Intent that carries no extras; the fragment loads its own
        // data.
        mContext.startActivity(new Intent(mContext, ChooseTutorActivity.class));

    }

    @Override
    protected BaseFragment getFirstFragment() {
        // A new fragment instance is returned on each call, because getInstance always constructs
        // one.
        return ChooseTutorFragment.getInstance();
    }

    @Override
    public void setTitle() {
        setTitle("选择导师");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the same rule URL and title that the fragment's tip bar uses.
            case R.id.menu_tutor_rule:
                WebViewActivity.activityStart(this, ServerConfig.tutorRuleUrl,"导师制度说明");
                break;
            default:
                break;
        }

        // The superclass result is returned even after the rule item has been handled here.
        return super.onOptionsItemSelected(item);
    }
}

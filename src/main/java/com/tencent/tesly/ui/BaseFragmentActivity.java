package com.tencent.tesly.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

/**
 * Base of the screens that host fragments (tabs, pagers). The action bar shows a back arrow that
 * closes the screen; subclasses set their own title in {@link #setActionBar()}.
 */
public class BaseFragmentActivity extends BaseResourceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Sets up the action bar of the screen; by default it shows the app name.
     */
    public void setActionBar() {
        setTitle(getAppName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

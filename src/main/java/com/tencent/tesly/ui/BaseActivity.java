package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.tencent.tesly.util.DialogHelper;

/**
 * Base of the app's plain screens (most of them AndroidAnnotations activities).
 * <p>
 * Order of the hooks: onCreate takes the support action bar into {@link #actionBar}, runs
 * {@link #initActionBar()} and then {@link #initData()} (data only: it runs before the layout is
 * set and the views are bound). {@link #afterViews()} runs from onPostCreate, when the layout is
 * set and the views are bound. The home button of the action bar closes the screen.
 */
public class BaseActivity extends BaseResourceActivity {

    /**
     * The support action bar, or null when the theme has none.
     */
    protected ActionBar actionBar;

    /**
     * The guide flag of this screen (see {@link #setPageType(int)}); 0 = none.
     */
    protected int pageType;

    private final DialogHelper progressHelper = new DialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        initActionBar();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        afterViews();
    }

    /**
     * Shows the back arrow on the action bar. Subclasses may restyle it (call super first).
     */
    protected void initActionBar() {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Sets up the screen's data objects. Runs in onCreate before the views exist, so it must not
     * touch views; screens that need it again later call it themselves.
     */
    protected void initData() {
    }

    /**
     * Runs once the layout is set and the views are bound.
     */
    void afterViews() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Sets the title shown in the action bar (or the window title when there is no action bar).
     */
    public void setTitleText(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    public void setActivityTitle(String title) {
        setTitleText(title);
    }

    public void setPageTitle(String title) {
        setTitleText(title);
    }

    /**
     * Marks the screen with its guide flag and shows that one-time guide if it was not seen yet.
     */
    public void setPageType(int type) {
        this.pageType = type;
        showNewGuide(type);
    }

    /**
     * Shows the one-time guide picture of the given flag (1 task receive, 2 task detail, 4 bug
     * upload, 8 gift exchange, 16 gift receive) unless it was shown before.
     */
    public void showNewGuide(int guideFlag) {
        if (guideFlag > 0) {
            showMessageDialog(guideFlag);
        }
    }

    /**
     * Shows a spinner dialog with the message; a new call replaces the dialog shown before.
     */
    protected void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        progressHelper.showProgressDialog(this, "", message, true);
    }

    protected void hideProgress() {
        progressHelper.dismissProgressDialog();
    }

    /**
     * A dialog with a confirm and a cancel button; confirm runs the listener, cancel only closes.
     */
    protected void showTwoButtonDialog(String title, String message, String confirmText, String cancelText,
                                       DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}

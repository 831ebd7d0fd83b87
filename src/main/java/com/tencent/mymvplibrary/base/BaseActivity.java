package com.tencent.mymvplibrary.base;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Host of BaseFragments: each added fragment replaces the one shown in the container
 * {@link #getFragmentContentId()} and goes on the back stack; removing pops it, and the last one
 * closes the screen. Subclasses give the layout, toolbar and progress bar ids and the first
 * fragment.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Layout of the screen.
     */
    protected abstract int getContentViewId();

    /**
     * Id of the view that holds the fragments.
     */
    protected abstract int getFragmentContentId();

    protected abstract int getToolBarId();

    protected abstract int getToolBarTitleId();

    public abstract int getProgressBarbId();

    /**
     * The fragment shown first, or null for none.
     */
    protected abstract BaseFragment getFirstFragment();

    public abstract void setTitle(String title);

    public abstract void showToolBar();

    public abstract void hideToolBar();

    public abstract void hideToolBar(boolean fullscreen);

    public abstract void showProgressBar();

    public abstract void hideProgressBar();

    /**
     * Shows the fragment in the container and puts it on the back stack.
     */
    public void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction()
                    .replace(getFragmentContentId(), fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Goes back to the previous fragment; with only one left, closes the screen.
     */
    public void removeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Back on the last fragment closes the screen instead of leaving it empty.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clicks on views that were given this screen as listener; subclasses handle their views.
     */
    @Override
    public void onClick(View v) {
    }
}

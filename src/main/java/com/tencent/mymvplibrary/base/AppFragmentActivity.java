/*
 * Sets up an activity that hosts fragments. onCreate reads the launch intent, sets the layout,
 * wires the toolbar, adds the first fragment and registers with ActivityRegistry, and onDestroy
 * unregisters it. Subclasses supply view ids through the overridable getters, each of which
 * returns 0 here. The toolbar, title and progress bar are found through those ids, so their
 * methods do nothing while the view is not found.
 */
package com.tencent.mymvplibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AppFragmentActivity extends BaseActivity {


    /**
     * toolbar
     */
    private Toolbar toolbar;

    private TextView mTvTitle;

    /**
     * progress bar
     */
    protected ProgressBar mLlPb;

    /**
     * Called before setContentView, so a subclass can read extras before any view or fragment
     * exists. Empty by default.
     */
    protected void handleIntent(Intent intent){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            handleIntent(getIntent());
        }


        // The layout has to be set first, because setToolbar looks up the toolbar and title views
        // inside it.
        setContentView(getContentViewId());
        setToolbar();
        addFirstFragment();

        ActivityRegistry.getInstance().register(this);

    }

    protected void addFirstFragment(){

        // The first fragment is added only when getFragments() returns null or no fragment. A non-empty list
        // leaves the existing fragments as they are.
        if (getSupportFragmentManager().getFragments() ==null || getSupportFragmentManager().getFragments().isEmpty()){

            BaseFragment firstFragment = getFirstFragment();
            // getFirstFragment may return null, in which case nothing is added.
            if (firstFragment !=null){
                addFragment(firstFragment);

            }

        }
    }

    protected abstract BaseFragment getFirstFragment();


    @Override
    protected int getContentViewId() {
        return 0;
    }


    /**
     * 返回装载Fragment的容器 View Id
     *
     * @return
     */
    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected int getToolBarId() {
        return 0;
    }




    /**
     * 自定义左侧按钮的icon
     *
     * @return
     */
    protected int getNavigationIcon() {
        // 0 keeps the toolbar's default icon, because setToolbar only applies a nonzero id.
        return 0;
    }

    /**
     * 自定义显示 标题的 id
     *
     * @return
     */
    @Override
    protected int getToolBarTitleId() {
        return 0;
    }
    @Override
    public int getProgressBarbId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

    private void setToolbar() {
        // Either lookup may give null. The title view is only checked later, in setTitle(String).
        toolbar = (Toolbar) findViewById(getToolBarId());
        mTvTitle = (TextView) findViewById(getToolBarTitleId());
        if (toolbar != null) {
            if (getNavigationIcon() != 0) {
                toolbar.setNavigationIcon(getNavigationIcon());
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });


            // The toolbar's own title is cleared, and the text is placed in mTvTitle by the
            // subclass's setTitle().
            toolbar.setTitle("");
            setTitle();
            setSupportActionBar(toolbar);

        }
    }

    /**
     * Called on toolbar navigation clicks. It removes a fragment rather than finishing, whereas
     * the home menu item in onOptionsItemSelected calls finish().
     */
    protected void exit() {
        removeFragment();
    }

    @Override
    public void hideToolBar() {
        hideToolBar(true);
    }

    @Override
    public void hideToolBar(boolean fullscreen) {
        if (toolbar !=null){
            toolbar.setVisibility(View.GONE);
            // Fullscreen is only set together with hiding, and showToolBar always clears the flag.
            if(fullscreen){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void showToolBar() {
        if (toolbar !=null){
            toolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    public void setTitle(String title) {
        // A null or empty title is ignored, and the current text stays.
        if (mTvTitle != null && toolbar != null && !TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public abstract void setTitle();


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressBar() {

        // The bar is looked up lazily and cached in mLlPb. A failed lookup is retried on the next
        // call, and hideProgressBar does nothing until a lookup succeeds.
        if (mLlPb == null) {

            mLlPb = ((ProgressBar) findViewById(getProgressBarbId()));

        }

        if (mLlPb != null) {

            mLlPb.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgressBar() {

        if (mLlPb != null) {
            mLlPb.setVisibility(View.GONE);
        }


    }



}

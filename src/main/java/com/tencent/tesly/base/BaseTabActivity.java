/*
 * Tabbed activity base: a TabLayout over a CustomViewPager whose pages come from a
 * TabFragmentPagerAdapter the subclass builds. After the base onCreate, initView finds both views,
 * has the subclass assign mPagerAdapter in initAdapter, then wires pager, tabs and custom tab
 * views. Selecting a tab sets the activity title to that page's title and jumps to the page
 * without animation.
 */
package com.tencent.tesly.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.tencent.mymvplibrary.base.AppFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.service.ResumeHelper;
import com.tencent.tesly.widget.viewpager.CustomViewPager;

/**
*  带有tab的activity
*
*/
public abstract class BaseTabActivity extends BaseAppFragmentActivity {

    protected TabLayout tabLayout;
    protected CustomViewPager mViewPager;
    protected TabFragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because findViewById needs the activity_base_tab content
        // already set.
        initView();
    }

    @Override
    protected void onResume () {
        super.onResume();
        ResumeHelper.resume();
    }

    protected void initView() {
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // initAdapter must assign mPagerAdapter here; initTab hands it to the pager and asks it
        // for tab views.
        initAdapter();
        initTab();
    }

    private void initTab() {
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        mViewPager.setScanScroll(true);

        mViewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        // Subclassing ViewPagerOnTabSelectedListener keeps the pager's unselect and reselect
        // handling while routing selection through onMyTabSelected.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onMyTabSelected(tab);
            }
        });

        // 需要设置图片，必须在setupWithViewPager之后
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Custom views are set per tab after setupWithViewPager, which creates one tab for
            // each adapter page.
            tabLayout.getTabAt(i).setCustomView(mPagerAdapter.getTabView(i));
        }
    }

    protected void onMyTabSelected(TabLayout.Tab tab) {
        setTitle(mPagerAdapter.getPageTitle(tab.getPosition()).toString());
        // false switches pages without the smooth scroll animation.
        mViewPager.setCurrentItem(tab.getPosition(), false);
    }

    public abstract void initAdapter();

    @Override
    protected AppFragment getFirstFragment() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_base_tab;
    }

    @Override
    protected int getFragmentContentId() {
        // Zero means no fragment container; pages live in the ViewPager instead.
        return 0;
    }


}

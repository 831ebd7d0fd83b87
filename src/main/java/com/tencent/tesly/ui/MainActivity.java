/*
 * Home screen that places the app's fragments in a CustomViewPager fed by
 * SampleFragmentPagerAdapter. The pager is linked to a TabLayout whose tabs use custom views from
 * the adapter. init runs after view injection: it stores the context and then builds the pager and
 * tabs.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.adapter.SampleFragmentPagerAdapter;
import com.tencent.tesly.widget.viewpager.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 首页，主界面容器页
 */

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseResourceActivity {

    @ViewById(R.id.sliding_tabs)
    TabLayout tabLayout;
    @ViewById(R.id.viewpager)
    public CustomViewPager mViewPager;

    public SampleFragmentPagerAdapter mPagerAdapter;

    private Activity mContext;

    /**
     * Launches the generated MainActivity_ subclass, which carries the injected layout.
     */
    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, MainActivity_.class));
    }

    @AfterViews
    void init() {
        initData();
        initTab();
    }

    private void initData() {
        mContext = this;
    }

    private void initTab() {

        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mViewPager.setScanScroll(false);
        mPagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(mViewPager);

        // Tab selection switches pages with smooth scrolling turned off, so the pager jumps
        // straight to the chosen page.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }
        });

        // setupWithViewPager has already created one tab per adapter page, so each index here
        // matches an adapter position for getTabView.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(mPagerAdapter.getTabView(i));

        }
    }
}

/*
 * Shows two ranking pages in a ViewPager with a tab indicator. initFragment creates two
 * ListFriendFragment_ instances that differ only in the rank_type_flag argument, 0 or 1, and
 * stores them in views in that order. MyAdapter serves fragments and tab titles by position, and
 * the page count and titles come from ScoreRankType.SCORE_RANK_TYPE_TAB.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tencent.tesly.R;
import com.tencent.tesly.desctype.ScoreRankType;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_simple_tabs)
public class ListFriendActivityNew extends BaseFragmentActivity {
    @ViewById(R.id.pager)
    ViewPager pager;
    @ViewById(R.id.indicator)
    TabPageIndicator indicator;

    /**
     * Index 0 in views is fragmentTotal and index 1 is fragmentMonth; the adapter depends on this
     * order.
     */
    ListFriendFragment_ fragmentTotal;
    ListFriendFragment_ fragmentMonth;

    private ArrayList<Fragment> views = new ArrayList<Fragment>();

    private Context mContext;

    @AfterViews
    void init() {
        setActionBar();
        mContext = this;
        initView();
    }

    private void initView() {
        initFragment();
        FragmentPagerAdapter adapter = new MyAdapter(getSupportFragmentManager());

        // The views are looked up again by the same ids, replacing the injected references before
        // they are wired together.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator reads its page count and titles from the adapter already set on the pager.
        indicator.setViewPager(pager);

    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Clearing first keeps views at two entries if initFragment runs more than once.
        if (views != null && !views.isEmpty()) {
            views.clear();
        }
        fragmentTotal = new ListFriendFragment_();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("rank_type_flag", 0);
        fragmentTotal.setArguments(bundle1);

        fragmentMonth = new ListFriendFragment_();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("rank_type_flag", 1);
        fragmentMonth.setArguments(bundle2);

        views.add(fragmentTotal);
        views.add(fragmentMonth);
    }

    @Override
    public void setActionBar() {
        setTitle("众测风云榜");
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position modulo the tab count picks the fragment; for example, position 1 gives
            // fragmentMonth.
            return views.get(position % ScoreRankType.SCORE_RANK_TYPE_TAB.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ScoreRankType.SCORE_RANK_TYPE_TAB[position % ScoreRankType.SCORE_RANK_TYPE_TAB.length];
        }

        @Override
        public int getCount() {
            return ScoreRankType.SCORE_RANK_TYPE_TAB.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

package com.tencent.tesly.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tencent.tesly.R;
import com.tencent.tesly.status.BugStatus;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * My bug list: one tab per audit result of {@link BugStatus#auditResults}, each a
 * {@link UserBugListFragment} showing the user's bugs in that state. Opened from the mine page and
 * from the upload notification; a freshly sent bug is under review, which is the first tab.
 */
@EActivity(R.layout.activity_simple_tabs)
public class UserAllBugActivityNew extends BaseFragmentActivity {

    @ViewById(R.id.pager)
    ViewPager pager;

    @ViewById(R.id.indicator)
    TabPageIndicator indicator;

    @AfterViews
    void init() {
        setActionBar();
        // The indicator builds its tabs from the pager's adapter, so the adapter is set first.
        pager.setAdapter(new BugListPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);
    }

    @Override
    public void setActionBar() {
        setTitle("我的反馈");
    }

    class BugListPagerAdapter extends FragmentPagerAdapter {

        BugListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return UserBugListFragment.newInstance(BugStatus.auditResults[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BugStatus.auditResults[position];
        }

        @Override
        public int getCount() {
            return BugStatus.auditResults.length;
        }
    }
}

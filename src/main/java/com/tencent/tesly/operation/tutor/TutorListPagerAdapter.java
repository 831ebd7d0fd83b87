/*
 * Supplies two tabs, the student list and the user's own tutor, in an order fixed at construction.
 * mStudentListFirst drives both the titles and the fragments, so the title at each position names
 * the fragment that getItem returns there.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tencent.tesly.base.TabFragmentPagerAdapter;

public class TutorListPagerAdapter extends TabFragmentPagerAdapter {

    /**
     * Stays true when the two-argument constructor is used.
     */
    private boolean mStudentListFirst = true;

    public TutorListPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    public TutorListPagerAdapter(FragmentManager fm, Context context, boolean haveStudent) {
        super(fm, context);
        mStudentListFirst = haveStudent;
        // Titles and images are rebuilt after the flag is set, so their order follows it.
        setItemText();
        setItemImage();
    }

    @Override
    public void initFragment() {

    }

    @Override
    public Fragment getItem(int position) {
        // Even positions get the first tab: with the flag true, position 0 yields a new
        // StudentListFragment and position 1 a new MyTutorInfoFragment; false swaps them.
        return mStudentListFirst ? (position%2 == 0 ? StudentListFragment.getInstance() :
                MyTutorInfoFragment.getInstance()) : (position%2 == 0 ?
                MyTutorInfoFragment.getInstance(): StudentListFragment.getInstance());
    }

    @Override
    public void setItemImage() {
        if(imageResId != null) {
            imageResId.clear();
            // Two zero entries, one per tab, matching the two titles.
            imageResId.add(0);
            imageResId.add(0);
        }
    }

    @Override
    public void setItemText() {
        if(tabTitles != null) {
            tabTitles.clear();
            if(mStudentListFirst) {
                tabTitles.add("徒弟列表");
                tabTitles.add("我的师傅");
            } else {
                tabTitles.add("我的师傅");
                tabTitles.add("徒弟列表");
            }
        }
    }
}

/*
 * Builds the two leaderboard tabs, overall and monthly, with 0 as each image entry. getItem
 * creates a new ScoreRankFragment whose rank type is the tab position, so position 0 requests the
 * overall ranking and position 1 the monthly one.
 */
package com.tencent.tesly.operation.scorerank;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tencent.tesly.base.TabFragmentPagerAdapter;

public class ScoreRankPagerAdapter extends TabFragmentPagerAdapter{

    public ScoreRankPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public void setItemText() {
        tabTitles.add("总排行榜");
        tabTitles.add("月度排行榜");
    }

    @Override
    public void setItemImage() {
        imageResId.add(0);
        imageResId.add(0);
    }

    @Override
    public void initFragment() {

    }

    @Override
    public Fragment getItem(int position) {
        return ScoreRankFragment.newInstance(position);
    }
}

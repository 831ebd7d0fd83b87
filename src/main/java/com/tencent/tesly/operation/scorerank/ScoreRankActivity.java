/*
 * Tabbed screen for the score leaderboard. initAdapter supplies ScoreRankPagerAdapter, with one
 * tab per ranking. After the base onCreate has set up mViewPager, the list styler is applied to
 * it.
 */
package com.tencent.tesly.operation.scorerank;

import android.os.Bundle;

import com.tencent.tesly.base.BaseTabActivity;
import com.tencent.tesly.widget.WidgetHelper.ListViewStyler;

public class ScoreRankActivity extends BaseTabActivity {

    @Override
    public void initAdapter() {
        mPagerAdapter = new ScoreRankPagerAdapter(getSupportFragmentManager(), this);
    }

    @Override
    public void setTitle() {
        setTitle("众测风云榜");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListViewStyler.apply(this, mViewPager, 32);
    }
}

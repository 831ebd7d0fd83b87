package com.tencent.tesly.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.tencent.tesly.ui.MainActivity;

/**
 * The tabs of ui.MainActivity: the same four home pages (task square, my tasks, discover, mine)
 * as {@link MainPagerAdapter}, with their tab views.
 */
public class SampleFragmentPagerAdapter extends MainPagerAdapter {

    public SampleFragmentPagerAdapter(FragmentManager fm, MainActivity activity) {
        super(fm, activity);
    }
}

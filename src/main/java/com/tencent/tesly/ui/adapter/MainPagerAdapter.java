package com.tencent.tesly.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tencent.tesly.R;
import com.tencent.tesly.base.TabFragmentPagerAdapter;
import com.tencent.tesly.ui.DiscoverFragment;
import com.tencent.tesly.ui.MineFragment;
import com.tencent.tesly.ui.MyTaskFragment;
import com.tencent.tesly.ui.TaskSquareFragment;

/**
 * The four tabs of the home screen of the ui package, in this fixed order: task square, my tasks,
 * discover, mine (the same tabs as main.MainPagerAdapter, with the ui package's fragments).
 * Each fragment is made once and kept; fragments that the FragmentManager restores are handed in
 * through {@link #registerFragment(Fragment)}.
 */
public class MainPagerAdapter extends TabFragmentPagerAdapter {

    private TaskSquareFragment taskSquareFragment;
    private MyTaskFragment myTaskFragment;
    private DiscoverFragment discoverFragment;
    private MineFragment mineFragment;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                if (myTaskFragment == null) {
                    myTaskFragment = new MyTaskFragment();
                }
                return myTaskFragment;
            case 2:
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                }
                return discoverFragment;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                return mineFragment;
            // Out-of-range positions fall back to the task square.
            default:
                if (taskSquareFragment == null) {
                    taskSquareFragment = new TaskSquareFragment();
                }
                return taskSquareFragment;
        }
    }

    /**
     * Takes a fragment restored by the FragmentManager as the page of its type; null is ignored.
     */
    public void registerFragment(Fragment fragment) {
        if (fragment instanceof TaskSquareFragment) {
            taskSquareFragment = (TaskSquareFragment) fragment;
        } else if (fragment instanceof MyTaskFragment) {
            myTaskFragment = (MyTaskFragment) fragment;
        } else if (fragment instanceof DiscoverFragment) {
            discoverFragment = (DiscoverFragment) fragment;
        } else if (fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        }
    }

    public Fragment getTaskSquareFragment() {
        return taskSquareFragment;
    }

    public Fragment getMyTaskFragment() {
        return myTaskFragment;
    }

    public Fragment getMineFragment() {
        return mineFragment;
    }

    /**
     * Reloads the page of the selected tab when its view exists. The task lists reload only when
     * their flags were cleared or their refresh time has passed; the mine page reads the user's
     * data again.
     */
    public void refreshTab(int position) {
        switch (position) {
            case 0:
                if (isShowing(taskSquareFragment)) {
                    taskSquareFragment.initAfterViews();
                }
                break;
            case 1:
                if (isShowing(myTaskFragment)) {
                    myTaskFragment.refresh();
                }
                break;
            case 3:
                if (isShowing(mineFragment)) {
                    mineFragment.init();
                }
                break;
            default:
                break;
        }
    }

    private static boolean isShowing(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getView() != null;
    }

    @Override
    public void initFragment() {
    }

    @Override
    public void setItemText() {
        tabTitles.add("任务广场");
        tabTitles.add("我的任务");
        tabTitles.add("发现");
        tabTitles.add("我的");
    }

    @Override
    public void setItemImage() {
        imageResId.add(R.drawable.ic_tabbar_task);
        imageResId.add(R.drawable.ic_tabbar_my_task);
        imageResId.add(R.drawable.ic_tabbar_discover);
        imageResId.add(R.drawable.ic_tabbar_my);
    }
}

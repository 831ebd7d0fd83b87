/*
 * Supplies the main screen's four tabs to TabFragmentPagerAdapter. getItem builds a new fragment
 * for each position. setItemImage and setItemText fill the base class's icon and title lists in
 * that same order, so index i of each list describes tab i. getTabView joins those two lists into
 * the custom view for each tab.
 */
package com.tencent.tesly.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.base.TabFragmentPagerAdapter;
import com.tencent.tesly.main.discover.DiscoverFragment;
import com.tencent.tesly.main.mine.MineFragment;
import com.tencent.tesly.main.task.PersonalTaskFragment;
import com.tencent.tesly.main.task.TaskListFragment;

public class MainPagerAdapter extends TabFragmentPagerAdapter {

    protected MainActivity activity;

    public MainPagerAdapter(FragmentManager fm, MainActivity activity) {
        super(fm, activity);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Positions 0 to 3 follow the order of the icons and titles. Any other position falls back
        // to the task list.
        switch (position) {
            case 0:
                fragment = TaskListFragment.newInstance();
                break;
            case 1:
                fragment = PersonalTaskFragment.newInstance();
                break;
            case 2:
                fragment = DiscoverFragment.newInstance();
                break;
            case 3:
                fragment = MineFragment.newInstance();
                break;
            default:
                fragment = TaskListFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void setItemImage() {
        // This order must match getItem and setItemText, because getTabView reads both lists by
        // tab position.
        imageResId.add(R.drawable.ic_tabbar_task);
        imageResId.add(R.drawable.ic_tabbar_my_task);
        imageResId.add(R.drawable.ic_tabbar_discover);
        imageResId.add(R.drawable.ic_tabbar_my);
    }

    @Override
    public void setItemText() {
        tabTitles.add("任务广场");
        tabTitles.add("我的任务");
        tabTitles.add("发现");
        tabTitles.add("我的");
    }

    @Override
    public void initFragment() {

    }

    @Override
    public View getTabView(int position) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_main_activity, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(tabTitles.get(position));
        ImageView img = (ImageView) view.findViewById(R.id.imageView);
        img.setImageResource(imageResId.get(position));
        // Only the first tab starts selected, matching the pager's default first page.
        if (position == 0) {
            view.setSelected(true);
        }
        return view;
    }
}

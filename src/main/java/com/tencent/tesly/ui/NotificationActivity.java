/*
 * Shows notifications as swipeable tabs. onCreate inflates activity_simple_tabs, and initTabs then
 * sets the title and gives the pager an adapter that makes one BulletinBoardFragment per filter
 * type. Finally it links the tab indicator to the pager so the tabs follow the adapter's count and
 * titles.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tencent.tesly.R;
import com.viewpagerindicator.TabPageIndicator;

public class NotificationActivity extends BaseFragmentActivity
{
  private static final String TAG = NotificationActivity.class.getSimpleName();

  /**
   * Launches with a plain Intent that carries no extras.
   */
  public static void activityStart(Context context)
  {
    Intent i = new Intent(context,NotificationActivity.class);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_simple_tabs);
    initTabs();
  }

  private void initTabs()
  {
    setActionBar();
    NotificationPagerAdapter adapter = new NotificationPagerAdapter(getSupportFragmentManager());
    ViewPager pager = (ViewPager)findViewById(R.id.pager);
    pager.setAdapter(adapter);

    TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
    // The adapter is set on the pager before setViewPager because the indicator reads its tab
    // count and titles from that adapter.
    indicator.setViewPager(pager);
  }

  public void setActionBar()
  {
    setTitle("最新通知");
  }

  class NotificationPagerAdapter extends FragmentPagerAdapter
  {
    public NotificationPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
      // FragmentPagerAdapter calls this only for positions that have no fragment yet. Position is
      // always below getCount, so the modulo leaves it unchanged.
      return BulletinBoardFragment.newInstance(BulletinBoardFragment.FILTER_TYPES[position % BulletinBoardFragment.FILTER_TYPES.length]);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      // The modulo wraps by the TAB_TITLES length, which can differ from the tab count; with three
      // filter types and two titles, position 2 shows title 0.
      return BulletinBoardFragment.TAB_TITLES[position % BulletinBoardFragment.TAB_TITLES.length].toUpperCase();
    }

    @Override
    public int getCount()
    {
      // The tab count comes from FILTER_TYPES and not from TAB_TITLES.
      return BulletinBoardFragment.FILTER_TYPES.length;
    }

  }
}

/*
 * Pager adapter that hosts Fragments in a ViewPager and builds each tab's custom view from
 * parallel lists of titles and image ids. instantiateItem adds or reattaches pages by tag and
 * destroyItem removes them, both queuing on one shared transaction that finishUpdate commits and
 * executes. setPrimaryItem tracks the shown fragment and flips its menu visibility and
 * user-visible hint. The constructor calls initFragment, setItemText and setItemImage before fm
 * and context are stored, so subclasses must fill the lists there without using those fields or
 * their own field initializers, which run only after this constructor.
 */
package com.tencent.tesly.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.util.TeslyLog;

import java.util.ArrayList;

/**
* 带自定义Tab视图的Fragment分页适配器基类
*
*/

public abstract class TabFragmentPagerAdapter extends PagerAdapter {
    protected Context context;
    /**
     * Its size sets the page count; tabTitles needs at least as many entries, and an id of 0 means
     * no icon.
     */
    protected ArrayList<Integer> imageResId = new ArrayList<>();
    protected ArrayList<String> tabTitles = new ArrayList<>();

    private FragmentManager mFragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and cleared by finishUpdate, so one
     * transaction gathers all changes of an update pass.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    private static final String TAG = "PagerAdapter";


    public TabFragmentPagerAdapter(FragmentManager fm, Context context) {
        initFragment();
        setItemText();
        setItemImage();
        this.mFragmentManager = fm;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count comes from the image list, so a subclass that fills titles but no image ids gets
        // zero pages.
        return imageResId.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result keeps existing pages in place when notifyDataSetChanged is called.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);

        if (fragment != null) {
            TeslyLog.errorLog(TAG , "Attaching item #" + itemId + ": f=" + fragment);
            mCurTransaction.attach(fragment);
        } else {
            // getItem is only asked for a fragment when none with this tag is in the manager.
            fragment = getItem(position);

            mCurTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        if (fragment != mCurrentPrimaryItem) {
            // New pages stay hidden from the menu and visibility hint until setPrimaryItem picks
            // them.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    /**
     * 生成Fragment在FragmentManager中的tag
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Override to keep tags tied to a page rather than its position.
     */
    public long getItemId(int position) {
        return position;
    }

    public abstract Fragment getItem(int position);

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if tabTitles is shorter than the page count.
        return tabTitles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Log.d(TAG, "Detaching item #" + getItemId(position) + ": f=" + object
                + " v=" + ((Fragment)object).getView());

        // 从事务中移除该Fragment
        Fragment fragment = (Fragment) object;
        // Removed, not detached, so once committed a page that scrolls back finds no tagged
        // fragment and getItem builds a new one.
        mCurTransaction.remove(fragment);
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Only a change of page updates the hints: the old page is hidden and the new one shown.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    /**
     * 提交当前的Fragment事务
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the activity saved its
            // state, and executePendingTransactions applies the changes right away.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the root's layout params are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_item_custom, null);

        TextView textView = (TextView) v.findViewById(R.id.textView);

        // Text appears only for a non-empty title; otherwise the view keeps its layout visibility.
        if (!TextUtils.isEmpty(tabTitles.get(position))) {
            textView.setText(tabTitles.get(position));
            textView.setVisibility(View.VISIBLE);
        }

        ImageView img = (ImageView) v.findViewById(R.id.imageView);
        // An id of 0 hides the image entirely.
        if (imageResId.get(position) != 0) {
            img.setImageResource(imageResId.get(position));
        } else {
            img.setVisibility(View.GONE);
        }

        if (position == 0) {
            // Page 0 is the pager's first page, so its tab starts highlighted.
            v.setSelected(true);
        }

        return v;
    }

    public abstract void initFragment();
    public abstract void setItemText();
    public abstract void setItemImage();
}

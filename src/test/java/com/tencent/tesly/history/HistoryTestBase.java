package com.tencent.tesly.history;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.UserAllBugActivityNew_;
import com.tencent.tesly.util.AccountUtil;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * What the bug-list tests share: the way from the main screen to "历史反馈" and its rows.
 */
public abstract class HistoryTestBase extends AppTestBase {

    protected String uin() {
        return AccountUtil.getUserId(app());
    }

    /** Mine tab → "历史反馈": the bug list screen. */
    protected Activity openBugList(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        tabs.getTabAt(3).select();
        View item = main.findViewById(R.id.item_my_tab_history_feedback);
        click(item.findViewById(R.id.rl_item_root));
        Activity list = follow(waitForStarted(main, "bug list"));
        assertEquals(UserAllBugActivityNew_.class, list.getClass());
        return list;
    }

    /** Selects the tab of the bug list (0 审核中, 1 审核通过, 2 审核不通过). */
    protected void selectTab(Activity list, int tab) {
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(tab, false);
    }

    /** The tab's list once one of its rows holds the text; returns the row's position. */
    protected int waitForRow(final Activity list, final int tab, final String text) {
        final int[] found = new int[]{-1};
        waitUntil("row " + text + " on tab " + tab, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = listOf(list, tab);
                ListAdapter adapter = lv == null ? null : lv.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (String.valueOf(adapter.getItem(i)).contains(text)) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The texts of the tab's row that holds the text, once it is listed. */
    protected String rowText(Activity list, int tab, String text) {
        return String.valueOf(listOf(list, tab).getAdapter().getItem(waitForRow(list, tab, text)));
    }

    /** The shown row of the tab's list that holds the text. */
    protected View rowView(Activity list, int tab, String text) {
        int row = waitForRow(list, tab, text);
        ListView rows = listOf(list, tab);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(row + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
    }

    /** The ListView inside the tab's pull-to-refresh list, or null before the page exists. */
    protected ListView listOf(Activity list, int tab) {
        Fragment page = ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        if (page == null || page.getView() == null) {
            return null;
        }
        PullToRefreshListView ptr = (PullToRefreshListView) page.getView().findViewById(R.id.userBugListView);
        return ptr == null ? null : ptr.getRefreshableView();
    }
}

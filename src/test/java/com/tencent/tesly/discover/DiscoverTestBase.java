package com.tencent.tesly.discover;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.main.MainActivity;

import org.junit.Before;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/** The discover tab's ways in: its items, their badges, and views found by their text. */
public abstract class DiscoverTestBase extends AppTestBase {

    /**
     * A fresh install has no bulletins or golden bugs stored. The app's database helper lives for
     * the whole process, so rows an earlier test stored would still be there.
     */
    @Before
    public void clearStoredNews() {
        new BaseDaoObject(app(), BulletinData.class).deleteAll();
        new BaseDaoObject(app(), GoldenBugsData.class).deleteAll();
    }
    /** The main screen with the discover tab selected. */
    protected MainActivity openDiscoverTab() {
        MainActivity main = openMainScreen();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        tabs.getTabAt(2).select();
        waitUntil("discover tab", () -> main.findViewById(R.id.item_discover_bulletin_board) != null);
        return main;
    }

    /** Taps an item row (a CommonItemView) and returns the screen it opens. */
    protected Activity openItem(Activity screen, int itemId) {
        View item = screen.findViewById(itemId);
        assertNotNull("no item " + screen.getResources().getResourceEntryName(itemId), item);
        tap(item.findViewById(R.id.rl_item_root));
        return follow(waitForStarted(screen, screen.getResources().getResourceEntryName(itemId)));
    }

    /** The badge text an item shows, or null when it shows none. */
    protected String badge(Activity screen, int itemId) {
        View tip = screen.findViewById(itemId).findViewById(R.id.ll_new_tip);
        if (tip.getVisibility() != View.VISIBLE) {
            return null;
        }
        ViewGroup box = (ViewGroup) tip.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) {
                return ((BadgeView) child).getText().toString();
            }
        }
        return null;
    }

    protected void waitForBadge(final Activity screen, final int itemId, final String text) {
        waitUntil("badge " + text, new Callable<Boolean>() {
            public Boolean call() {
                String shown = badge(screen, itemId);
                return text == null ? shown == null : text.equals(shown);
            }
        });
    }

    /** The shown view holding exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected TextView waitForText(final View root, final String text) {
        final TextView[] found = new TextView[1];
        waitUntil("text " + text, new Callable<Boolean>() {
            public Boolean call() {
                found[0] = findText(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected void tap(View v) {
        click(v);
    }
}

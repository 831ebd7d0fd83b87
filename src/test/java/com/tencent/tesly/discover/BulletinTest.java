/*
 * Checks the bulletin board reached from the discover tab against the fake server's three
 * bulletins. The tab helper picks a BulletinBoardFragment by its pushType, 1 for the bulletin list
 * and 2 for private messages. Tests find rows by their text and tap their detail area. A linked
 * bulletin opens WebViewSystemActivity, which hands the URL to a browser and finishes, or shows a
 * toast and finishes when nothing can take it. The last two tests check the board's badge count
 * after refreshing the DiscoverFragment found by discoverTab.
 */
package com.tencent.tesly.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.main.discover.DiscoverFragment;
import com.tencent.tesly.ui.BulletinBoardFragment;
import com.tencent.tesly.ui.NotificationActivity;
import com.tencent.tesly.ui.WebViewSystemActivity;
import com.tencent.tesly.widget.CommonItemView;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Notifications and bulletins, from the discover tab. */
public class BulletinTest extends DiscoverTestBase {

    /**
     * Returns the first matching fragment and fails the test with an AssertionError instead of
     * returning null, so callers can use the result directly.
     */
    private BulletinBoardFragment tab(FragmentActivity board, int pushType) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (f instanceof BulletinBoardFragment && ((BulletinBoardFragment) f).pushType == pushType) {
                return (BulletinBoardFragment) f;
            }
        }
        throw new AssertionError("no bulletin tab " + pushType);
    }

    @Test
    public void bulletinOpensInTheSystemBrowser() {
        MainActivity main = openDiscoverTab();
        // nothing read yet: all three bulletins of the server are new
        waitForBadge(main, R.id.item_discover_bulletin_board, "3");

        Activity board = openItem(main, R.id.item_discover_bulletin_board);
        assertEquals(NotificationActivity.class, board.getClass());
        View bulletins = tab((FragmentActivity) board, 1).getView();
        // a bulletin without a link shows no 查看详情 and opens nothing
        View plain = (View) waitForText(bulletins, "任务奖励调整").getParent();
        // The detail-link area stays hidden for a bulletin that carries no link.
        assertFalse(plain.findViewById(R.id.ll_message_detail).isShown());
        plain.findViewById(R.id.ll_detail).performClick();
        // A null next started activity proves the tap on the plain row launched nothing.
        assertNull(Shadows.shadowOf(board).getNextStartedActivity());

        TextView title = waitForText(bulletins, "新版本上线");
        assertTrue(((View) title.getParent()).findViewById(R.id.ll_message_detail).isShown());
        tap(((View) title.getParent()).findViewById(R.id.ll_detail));

        Intent open = waitForStarted(board, "bulletin page");
        String url = "https://" + server().hostAndPort() + "/tesly/bulletin/b1";
        // The URL travels under the literal extra key "url_key", not WebViewActivity.KEY_URL.
        assertEquals(WebViewSystemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url_key"));
        Activity page = follow(open);
        // Following the intent runs the page, which starts its own ACTION_VIEW for the same URL
        // and then finishes.
        Intent browser = waitForStarted(page, "system browser");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bulletinLinkWithoutABrowserSaysSoAndCloses() {
        MainActivity main = openDiscoverTab();
        Activity board = openItem(main, R.id.item_discover_bulletin_board);
        View bulletins = tab((FragmentActivity) board, 1).getView();
        TextView title = waitForText(bulletins, "新版本上线");
        tap(((View) title.getParent()).findViewById(R.id.ll_detail));
        Intent open = waitForStarted(board, "bulletin page");

        // no browser on the phone: the page says so and closes
        Shadows.shadowOf(app()).checkActivities(true);
        Activity page = follow(open);
        assertEquals("无法打开链接", latestToastText());
        assertTrue(page.isFinishing());
    }

    @Test
    public void readBulletinsClearTheBadgeAndAnEmptyTabSaysSo() {
        MainActivity main = openDiscoverTab();
        waitForBadge(main, R.id.item_discover_bulletin_board, "3");
        Activity board = openItem(main, R.id.item_discover_bulletin_board);
        // pushType 2 is the private-message tab; it is awaited until it shows its empty-state
        // text.
        final TextView empty = (TextView) tab((FragmentActivity) board, 2).getView()
                .findViewById(R.id.tv_empty_notification);
        waitUntil("empty private messages", () -> "木有私人消息~".equals(empty.getText().toString()));
        // Waiting for a bulletin row ensures the bulletin list has loaded before the test goes
        // back to the tab.
        waitForText(tab((FragmentActivity) board, 1).getView(), "任务奖励调整");

        // back on the tab: the bulletins seen are stored, the server counts none newer
        // the golden-bug badge coming back shows that the new counts have arrived
        ((CommonItemView) main.findViewById(R.id.item_discover_golden_bug)).hideBadge();
        discoverTab(main).refresh();
        waitForBadge(main, R.id.item_discover_golden_bug, "2");
        // Checked only after the golden-bug badge has returned, so a missing bulletin badge is the
        // refreshed result and not a stale state.
        assertNull(badge(main, R.id.item_discover_bulletin_board));
    }

    @Test
    public void shownBadgeTakesTheNewCount() {
        MainActivity main = openDiscoverTab();
        waitForBadge(main, R.id.item_discover_bulletin_board, "3");
        // the oldest bulletin is now stored on the phone: the server counts two newer
        BulletinData seen = new BulletinData();
        seen.setId("b3");
        seen.setCreate_time("2026-02-20 18:00:00");
        // Writes straight to the app database, which clearStoredNews empties before each test, so
        // this is the only stored bulletin.
        new BaseDaoObject(app(), BulletinData.class).add(seen);
        discoverTab(main).refresh();
        // Three bulletins minus the one now stored leaves two newer ones to count.
        waitForBadge(main, R.id.item_discover_bulletin_board, "2");
    }

    /**
     * Returns the DiscoverFragment attached to the main screen; its refresh asks the server for
     * the counts again.
     */
    private static DiscoverFragment discoverTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                return (DiscoverFragment) f;
            }
        }
        throw new AssertionError("no discover tab");
    }
}

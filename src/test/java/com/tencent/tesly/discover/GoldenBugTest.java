/*
 * Checks the golden-bug list reached from the discover tab through its first row, bug 9001 by user
 * 20001. openFirstGoldenBug waits for the badge "2", opens the list and returns the row holding
 * the known title. Because the helper returns the row, it passes the list activity back through a
 * one-element array. The tests tap the row, its author photo and its like button, and compare the
 * shown like count with the fake server's count under the key "t3:20001".
 */
package com.tencent.tesly.discover;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.goldbug.GoldenBugActivity;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.widget.thumbup.ThumbUpRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Golden bugs, their pages, their authors and their likes. */
public class GoldenBugTest extends DiscoverTestBase {

    private View openFirstGoldenBug(MainActivity main, Activity[] list) {
        // The list is opened only once the badge shows 2, so the discover tab's data has arrived
        // first.
        waitForBadge(main, R.id.item_discover_golden_bug, "2");
        list[0] = openItem(main, R.id.item_discover_golden_bug);
        assertEquals(GoldenBugActivity.class, list[0].getClass());
        TextView title = waitForText(list[0].getWindow().getDecorView(), "翻页后进度丢失");
        return (View) title.getParent();
    }

    @Test
    public void goldenBugOpensItsPageAndItsAuthor() {
        Activity[] list = new Activity[1];
        View row = openFirstGoldenBug(openDiscoverTab(), list);

        tap(row);
        Intent page = waitForStarted(list[0], "golden bug page");
        // The page URL is built from ServerConfig.httpsBaseUrl plus the bug id as a query
        // parameter.
        assertEquals(ServerConfig.httpsBaseUrl + "/tesly/bug/buginfo/?bug_id=9001",
                page.getStringExtra(WebViewActivity.KEY_URL));
        follow(page);

        tap(row.findViewById(R.id.cover_user_photo));
        Intent author = waitForStarted(list[0], "author's achievements");
        assertEquals(AchievementActivity.class.getName(), author.getComponent().getClassName());
        // The author's id reaches the achievements screen under the extra "key_user_id".
        assertEquals("20001", author.getStringExtra("key_user_id"));
    }

    @Test
    public void aLikeCountsOncePerUser() {
        Activity[] list = new Activity[1];
        View row = openFirstGoldenBug(openDiscoverTab(), list);
        final TextView count = (TextView) row.findViewById(R.id.tv_thumb_up_num);
        // The starting count is read from the server state, so the test holds whatever count the
        // fake server was seeded with.
        final int before = server().state().likeCount("t3:20001");
        assertEquals(String.valueOf(before), count.getText().toString());

        // The row's parent is the RecyclerView; its adapter's item 0 is the bean behind the first
        // row, confirmed by the bug id below.
        final GoldenBugsData bug = (GoldenBugsData) ((RecyclerArrayAdapter) ((RecyclerView) row.getParent())
                .getAdapter()).getItem(0);
        assertEquals("9001", bug.getBug_id());

        tap(row.findViewById(R.id.thumb_up_view));
        // The shown count rises at once on the tap, before any server answer; the bean's flags are
        // awaited next.
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        waitUntil("like accepted", () -> bug.isLike() && bug.getLikeNum() == before + 1);
        assertEquals(before + 1, server().state().likeCount("t3:20001"));

        // the same user likes again: the server keeps one like, the app says so
        final boolean[] succeeded = new boolean[1];
        // Sends a second like straight through ThumbUpRequest instead of the button; onSuccess
        // only sets the flag, so the test can check that it never ran.
        new ThumbUpRequest().sendLike(list[0], "20001", 1, 3, new ThumbUpRequest.ThumbUpCallback() {
            public void onSuccess(String targetId, boolean like, int type) {
                succeeded[0] = true;
            }

            public void onFail(String targetId, boolean like, int type, Object error) {
            }
        });
        waitUntil("repeat answered", () -> "点赞失败，已点赞过".equals(latestToastText()));
        assertFalse(succeeded[0]);
        // The server still counts a single like for this target after the repeat.
        assertEquals(before + 1, server().state().likeCount("t3:20001"));
    }
}

/*
 * Walks the organization screen opened from the discover tab through three of its items. The forum
 * item must open a web page with an https URL and a fixed title. The group-join item is opened
 * twice. The first time, Robolectric checks started activities and no app takes the join link, so
 * the join screen finishes with a toast. The second time, a fake chat-app activity is registered
 * with a filter for ACTION_VIEW on the join scheme, and the screen starts that link. The friends
 * item must open StudentActivity_.
 */
package com.tencent.tesly.discover;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.JoinQQGroupActivity;
import com.tencent.tesly.ui.OrganizationActivity_;
import com.tencent.tesly.ui.StudentActivity_;
import com.tencent.tesly.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Finding partners: the forum page, the testers' QQ group, friends. */
public class OrganizationTest extends DiscoverTestBase {

    @Test
    public void organizationOpensForumQQGroupAndFriends() {
        Activity org = openItem(openDiscoverTab(), R.id.item_discover_organization);
        assertEquals(OrganizationActivity_.class, org.getClass());

        Activity forum = openItem(org, R.id.item_organization_bbs);
        assertTrue(forum.getIntent().getStringExtra(WebViewActivity.KEY_URL).startsWith("https://"));
        assertEquals("兴趣部落", forum.getIntent().getStringExtra(WebViewActivity.KEY_TITLE));

        // without QQ the screen says how to join by hand and closes
        Shadows.shadowOf(app()).checkActivities(true);
        // checkActivities(true) was set just above and nothing resolves the join link yet, so the
        // join screen cannot hand it on.
        Activity join = openItem(org, R.id.item_organization_add_qq_group);
        assertEquals(JoinQQGroupActivity.class, join.getClass());
        assertTrue(join.isFinishing());
        assertTrue(latestToastText().startsWith("未安装手机QQ"));
        // with QQ the group's join link goes to it
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        // Registers the component with the shadow package manager; on its own this does not make
        // it resolve any link.
        Shadows.shadowOf(app().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit intent passed to startActivity matches only filters that list
        // CATEGORY_DEFAULT, so without this category the link would still not resolve.
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("mqqopensdkapi");
        Shadows.shadowOf(app().getPackageManager()).addIntentFilterForActivity(qq, link);
        // checkActivities stays on from before, so the join link now resolves only through the
        // filter added above.
        join = openItem(org, R.id.item_organization_add_qq_group);
        Intent toQq = waitForStarted(join, "QQ's join page");
        // The data string doubles as the assertion message, so a failure shows the whole link.
        assertTrue(toQq.getDataString(), toQq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(toQq.getDataString(), toQq.getDataString().endsWith("testers-group-key"));

        Activity friends = openItem(org, R.id.item_organization_invite_friends);
        assertEquals(StudentActivity_.class, friends.getClass());
    }
}

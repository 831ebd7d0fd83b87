package com.tencent.tesly.discover;

import android.app.Activity;

import com.tencent.tesly.R;
import com.tencent.tesly.ui.JoinQQGroupActivity;
import com.tencent.tesly.ui.OrganizationActivity_;
import com.tencent.tesly.ui.StudentActivity_;
import com.tencent.tesly.ui.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J46: finding partners: the forum page, the testers' QQ group, friends. */
public class OrganizationTest extends DiscoverTestBase {

    @Test
    public void organizationOpensForumQQGroupAndFriends() {
        Activity org = openItem(openDiscoverTab(), R.id.item_discover_organization);
        assertEquals(OrganizationActivity_.class, org.getClass());

        Activity forum = openItem(org, R.id.item_organization_bbs);
        assertTrue(forum.getIntent().getStringExtra(WebViewActivity.KEY_URL).startsWith("https://"));
        assertEquals("兴趣部落", forum.getIntent().getStringExtra(WebViewActivity.KEY_TITLE));

        // QQ cannot be asked to join the group here: the screen says how to join by hand and closes
        Activity join = openItem(org, R.id.item_organization_add_qq_group);
        assertEquals(JoinQQGroupActivity.class, join.getClass());
        assertTrue(join.isFinishing());
        assertTrue(latestToastText().startsWith("未安装手机QQ"));

        Activity friends = openItem(org, R.id.item_organization_invite_friends);
        assertEquals(StudentActivity_.class, friends.getClass());
    }
}

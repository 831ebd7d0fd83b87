/*
 * Covers two Mine tab items: my friends and sharing the invite link. In the first test a new user
 * logs in on the server with the test user as inviter. The invite count then reads 1, and the
 * friend's row in the list notifies on click. The second registers a launcher activity for the
 * chat app, opens the share page with the invite URL, and shares. QQ friends succeeds; Moments
 * gives the no-WeChat toast.
 */
package com.tencent.tesly.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.main.mine.MineFragment;
import com.tencent.tesly.ui.MyStudentsListActivity_;
import com.tencent.tesly.ui.ShareActivity_;
import com.tencent.tesly.ui.StudentActivity_;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** My friends (the users the user invited) and sharing the app's invite link, from the Mine tab. */
public class FriendsAndShareTest extends SocialTestBase {

    @Test
    public void myFriendsShowsInvitedUsers() {
        MineFragment mine = openMineTab(openMainScreen());
        // A new uin each run keeps the friend from matching one already on the server.
        String friend = newUin();
        // The test user's uin goes last, and after this the invite count below reads 1.
        server().state().login(friend, "好友" + friend, null, null, uin);

        clickItem(mine, R.id.item_my_tab_my_friends);
        final Activity friends = follow(waitForStarted(mine.getActivity(), "my friends"));
        assertEquals(StudentActivity_.class, friends.getClass());
        // The count text comes from the server after the page opens, so it is polled.
        waitUntil("the invite figures from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "邀请好友：1人".equals(((TextView) friends.findViewById(R.id.textviewActivityStudentNum)).getText().toString());
            }
        });

        click(friends, R.id.btnMyStudentInfoActivityStudent);
        Intent toList = waitForStarted(friends, "friend list");
        assertEquals(MyStudentsListActivity_.class.getName(), toList.getComponent().getClassName());
        Activity list = follow(toList);
        // The row is found by the friend's nickname, then clicked through its ListView by
        // position, as a real tap would be.
        View row = waitForRow(list.getWindow().getDecorView(), "好友" + friend);
        ListView rows = (ListView) row.getParent();
        clickRow(rows, rows.getPositionForView(row));
        waitForToast("通知成功");
    }

    @Test
    public void shareAppInviteToQq() {
        // Registering a launcher activity for the package is what makes the app treat the chat app
        // as installed.
        ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        pm.addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(qq, filter);

        MineFragment mine = openMineTab(openMainScreen());
        clickItem(mine, R.id.item_my_tab_share_to_friends);
        Intent toShare = waitForStarted(mine.getActivity(), "share page");
        // The share page gets the invite URL as an extra before it opens.
        assertEquals(ServerConfig.inviteFriendsUrl, toShare.getStringExtra("activity_share_url_key"));
        Activity share = follow(toShare);
        assertEquals(ShareActivity_.class, share.getClass());

        ListView targets = (ListView) share.findViewById(R.id.activity_share_list_view);
        // Rows are addressed by index: 0 is QQ friends and 3 is Moments, as the share list orders
        // them.
        clickRow(targets, 0);   // QQ friends
        waitForToast("分享成功");
        clickRow(targets, 3);   // Moments: no WeChat here
        waitForToast("未安装微信");
    }
}

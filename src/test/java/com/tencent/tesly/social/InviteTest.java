/*
 * Drives the invite screens, which the test starts from the main screen. The first test binds an
 * inviter's QQ number and waits until the server records it as this user's teacher. It then adds a
 * friend whose inviter is this user and checks that the friend's row on the invited list notifies
 * only once a day. The second test checks that a malformed number is refused and an unknown one is
 * refused by the server, and that neither attempt binds anything.
 */
package com.tencent.tesly.social;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.invite.MyInviteListActivity;
import com.tencent.tesly.operation.invite.bind.MyInviteBindActivity;
import com.tencent.tesly.operation.invite.bind.MyInviteBindFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Bind the inviter's code, and the list of the users one invited. No screen of the app opens these; they start from the main screen. */
public class InviteTest extends SocialTestBase {

    @Test
    public void bindInviterThenListInvited() {
        MainActivity main = openMainScreen();
        MyInviteBindActivity.activityStart(main);
        // waitForStarted returns the intent that main started, and follow builds that activity so
        // the test can drive it.
        Activity bind = follow(waitForStarted(main, "invite binding"));
        // fragment waits until the form's view exists, so findViewById on the next line has a view
        // to search.
        MyInviteBindFragment form = fragment(bind, MyInviteBindFragment.class);
        ((EditText) form.getView().findViewById(R.id.et_bind_invite)).setText("20002");
        Shadows.shadowOf(bind).clickMenuItem(R.id.menu_bind_invite);
        // Binding is answered asynchronously, so the test polls the server until it stores "20002"
        // as this user's teacher.
        waitUntil("the inviter on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "20002".equals(server().state().teacherOf(uin));
            }
        });

        String friend = newUin();
        // The last argument is this test's own uin, which is what puts the friend on this user's
        // invited list.
        server().state().login(friend, "好友" + friend, null, null, uin);
        MyInviteListActivity.activityStart(main);
        Activity list = follow(waitForStarted(main, "invited list"));
        assertEquals(MyInviteListActivity.class, list.getClass());
        View row = waitForRow(list.getWindow().getDecorView(), "好友" + friend);
        click(row);
        waitForToast("通知成功");
        // A second click on the same row is refused, because the first notice was already sent
        // today.
        click(row);
        waitForToast("今天已经通知过了");
    }

    @Test
    public void bindRefusesBadCodes() {
        MainActivity main = openMainScreen();
        MyInviteBindActivity.activityStart(main);
        Activity bind = follow(waitForStarted(main, "invite binding"));
        MyInviteBindFragment form = fragment(bind, MyInviteBindFragment.class);
        EditText code = (EditText) form.getView().findViewById(R.id.et_bind_invite);

        // too short for a QQ number: refused before any request
        code.setText("1234");
        Shadows.shadowOf(bind).clickMenuItem(R.id.menu_bind_invite);
        waitForToast("请输入正确的QQ号");
        // nobody has this number: the server refuses, the screen stays for another try
        code.setText("99999");
        Shadows.shadowOf(bind).clickMenuItem(R.id.menu_bind_invite);
        waitForToast("邀请码无效");
        // The screen is still open after the server refuses, so the user can try another code.
        assertFalse(bind.isFinishing());
        // A null teacher shows that neither refused attempt bound anything.
        assertNull(server().state().teacherOf(uin));
    }
}

/*
 * Opens the tutor item as a new user and goes through the confirm-then-choose flow. Confirming
 * creates the pair in server state, which the test polls through tutorOf. The success dialog's
 * positive button starts a chat view intent carrying the tutor's id. The second test shows that
 * tapping the tutor's score also asks first, and that cancelling leaves no pair. Dialogs are
 * matched by title on the latest alert dialog and answered by button, with the main looper idled
 * after each click.
 */
package com.tencent.tesly.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tesly.R;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.operation.tutor.ChooseTutorFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Mine tutor item → choose a tutor → the pair on the server → QQ chat with the tutor. */
public class ChooseTutorTest extends SocialTestBase {

    @Test
    public void newUserChoosesTutorAndOpensQqChat() throws InterruptedException {
        // a new user may learn
        Activity choose = openTutorItem();
        assertEquals(ChooseTutorActivity.class, choose.getClass());
        final ChooseTutorFragment page = fragment(choose, ChooseTutorFragment.class);
        // Lets the app's calls finish so the tutor to choose is loaded before the click.
        waitForAppCalls(TIMEOUT_MS);   // the tutor to choose is in

        clickIn(page, R.id.ll_make_tutor);
        waitForDialog("请确认");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);   // 确定
        // The pair appears only after the confirm's request reaches the server, so it is polled.
        waitUntil("the pair on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().tutorOf(uin) != null;
            }
        });
        String tutor = server().state().tutorOf(uin);
        waitForDialog("恭喜你拜师成功");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);   // 联系导师
        // Read from the choose activity's queue, the only place the chat intent can be.
        Intent chat = Shadows.shadowOf(choose).getNextStartedActivity();
        assertNotNull("no QQ chat started", chat);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString(), chat.getDataString().startsWith("mqqwpa://im/chat"));
        // The chat link's uin parameter must be the tutor the server paired, not the user.
        assertEquals(tutor, chat.getData().getQueryParameter("uin"));
    }

    @Test
    public void tappingTheTutorsScoreAsksBeforeChoosing() throws InterruptedException {
        Activity choose = openTutorItem();
        final ChooseTutorFragment page = fragment(choose, ChooseTutorFragment.class);
        waitForAppCalls(TIMEOUT_MS);   // the tutor to choose is in

        clickIn(page, R.id.tv_average_score);
        waitForDialog("请确认");
        // Checked while the dialog is open: nothing may be chosen before the user answers.
        assertNull("chosen without asking", server().state().tutorOf(uin));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);   // 取消
        // Waits for any calls the cancel might set off, so a late request would show in the check
        // below.
        waitForAppCalls(TIMEOUT_MS);
        assertNull(server().state().tutorOf(uin));
    }

    private void waitForDialog(final String title) {
        waitUntil("the dialog " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // A dialog still showing with this exact title; an earlier dialog with another
                // title does not match.
                return d != null && d.isShowing() && title.equals(Shadows.shadowOf(d).getTitle().toString());
            }
        });
    }

    private void clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.getButton(which));
        // Runs the click's posted work so its effects are visible when this returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
